package com.velsavio.newsfeed;

/**
 *	Where a board button draws its icon next to its title.
 */
public enum IconPosition
{
	TOP, LEFT, RIGHT, LEFT_TOP, RIGHT_TOP
}
