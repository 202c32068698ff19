/*
 * Runs checks on the Java–native link in both directions. Java calls a static and a non-static
 * native method, and native code answers through the private reply methods, which log that the
 * reply arrived; the non-static reply also checks a constant. ExecuteOtherTests logs
 * valueToManipulate before and after jniManipulateManagedField, so the log shows whether native
 * code changed the field.
 */
package com.evtetec.GameLib.Junction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JunctionTester
{
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // appendix
    // // // // // // // // // // // // // // // // // // // // //
	private static final Logger log = LoggerFactory.getLogger(JunctionTester.class);
	
	/**
	 * The non-static reply counts as verified only when native code passes exactly 689986.
	 */
	private static final int VERIFICATION_CONSTANT = 689986;
	
	/**
	 * Starts at 21, so any other value in the after log means native code wrote to the field.
	 */
	private int valueToManipulate = 21;
	
	public JunctionTester()
	{ } 
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // managed-side sanity tests
    // // // // // // // // // // // // // // // // // // // // //
	
	// static variant of the registration test
	public static final void ConfirmStaticConnect()
	{ jniConfirmStaticConnect(); }
	private static native void jniConfirmStaticConnect();
	
	// non-static variant of the registration test
	public final void ConfirmNonStaticConnect()
	{ jniConfirmNonStaticConnect(); }
	private native void jniConfirmNonStaticConnect();
	
	// other various tests
	public final void ExecuteOtherTests()
	{
		// run each of the remaining tests
		jniDoLoggerTests();

		log.info("Manipulation Value Before: " + valueToManipulate);
		jniManipulateManagedField();
		log.info("Manipulation Value After: " + valueToManipulate);
	}
	
	private native void jniDoLoggerTests();
	private native void jniManipulateManagedField();
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // unmanaged-side sanity tests
    // // // // // // // // // // // // // // // // // // // // //
	
	// static
	private static void jniConfirmationReplyStatic()
	{ log.info("Unmanaged to Managed: Reply Confirmation for static caller"); }
	
	// non-static
	private void jniConfirmationReplyNonStatic(int confirmValue)
	{
		log.info("Unmanaged to Managed: Reply Confirmation for non-static caller");	
		// An exact match logs success at info level, and any other value logs failure at error
		// level.
		if(confirmValue == VERIFICATION_CONSTANT)
		{ log.info("-- Constant Verification: Successful"); }
		else
		{ log.error("-- Constant Verification: Failure"); }
	}
	
}// end definition of class JunctionTester
