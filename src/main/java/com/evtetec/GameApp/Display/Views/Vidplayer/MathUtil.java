/*
 * Finds LCM and GCD by brute-force trial over small ranges, assuming positive arguments.
 */
package com.evtetec.GameApp.Display.Views.Vidplayer;

public class MathUtil
{
    public static int determineLCM(int a, int b)
    {
        //make a the larger value and step through its multiples
        int temp = 0;
        if (a <= b)
        {
            temp = a;
            a = b;
            b = temp;
        }

        for (int i = 1; i <= b; i++)
        {
            // For a=4, b=6, the swap gives a=6, b=4; 6%4 is nonzero and 12%4 is zero, so 12 is
            // returned.
            if (((i * a) % b) == 0) return i * a;
        }

        // Reached only when b is below 1, because i = b always yields a multiple of b.
        throw new Error("Error");
    }

    public static int determineGcd(int a, int b)
    {

        if (a > b)
        {
            for (int i = b; i >= 1; i--)
            {
                if (((a %i) == 0) && ((b%i)==0)) return i;
            }
        }
        else
        {
            for (int i = a; i >= 1; i--)
            {
                if (((a % i) == 0) && ((b % i) == 0)) return i;
            }

        }

        // Reached when the smaller argument is not positive, because the loop never runs.
        return 1;
    }


}
