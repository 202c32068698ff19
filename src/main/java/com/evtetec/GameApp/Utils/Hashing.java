package com.evtetec.GameApp.Utils;

/**
 * Provides Walaber-Hashing capability for strings
 *
 */
public final class Hashing
//=============================================
{


    //-------------------------------------------------------------
    /** Seed value of the hash */
    private static final int MAGIC_INIT  = 5381;

    //-------------------------------------------------------------
    private static final int MAGIC_THREETHREE = 5;

    //-------------------------------------------------------------
    /** Indicates how many bits a shift-left shifts by, to build a long */
    private static final int MAGIC_SHIFT = MAGIC_THREETHREE;

    //===========================================================
    public static final long HashWalaber(final String strText)
    //===========================================================
    {
        // Starts at 5381 and does hash * 33 + byte for each step. For "a": 5381 * 33 + 97 =
        // 177670.
        long  hash = MAGIC_INIT;
        final int sizeStr = strText.getBytes().length;
        // Encoded with the platform default charset. Java bytes are signed, so bytes of 0x80 and
        // above lower the hash.
        final byte[] arrBytes = strText.getBytes();

        // Calculate the hash
        for (int kByte=0; kByte < sizeStr; ++kByte) {
            // Shifting left by 5 and adding hash is hash * 33. Long overflow wraps silently, so
            // long strings give wrapped values.
            hash = ((hash << MAGIC_SHIFT) + hash) + arrBytes[kByte];    // hash = (hash * 33) + str[i];
        }   // end_for
        return hash;    // Return Hashed Value
    }
}
// Class end
//=============================================
