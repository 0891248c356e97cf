/*
 * Holds three drawable resource ids as constants, taken from the generated R class for shared use.
 */
package com.midavan.robovation.icontroller;

/*
 * DrawableIds.java
 *
 * Drawable resource ids.
 */
public final class DrawableIds
{
	public static final int iconResIdA = R.drawable.node_0;
	public static final int iconResIdB = R.drawable.node_bounce;
	public static final int iconResIdC = R.drawable.node_alpha_0;
}
