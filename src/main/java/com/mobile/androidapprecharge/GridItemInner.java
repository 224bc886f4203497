/*
 * Declares an empty class with no fields or methods.
 */
package com.mobile.androidapprecharge;

public class GridItemInner {
}
