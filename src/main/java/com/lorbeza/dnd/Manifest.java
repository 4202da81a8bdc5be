/*
 * Holds the permission name string for the com.lorbeza.dnd package.
 */
package com.lorbeza.dnd;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.lorbeza.dnd.permission.C2D_MESSAGE";
    }
}
