/*
 * Declares an empty queryHandler class in the dbAPI package.
 */
package com.zalmevia.gcs_lib.dbAPI;

public class queryHandler 
{
}
