/*
 * Declares an empty interface with no methods.
 */
package com.mobile.androidapprecharge;

public interface RecyclerViewClickListener {
}
