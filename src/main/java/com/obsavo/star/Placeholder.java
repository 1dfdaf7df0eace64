/*
 * Declares an empty class with no fields or methods.
 */
package com.obsavo.star;

public class Placeholder {
}
