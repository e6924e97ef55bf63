/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.evvovia;

public class MyFileNameGenerator  {
}
