/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.org.megamind.wonderkidz;

public class temp {}
