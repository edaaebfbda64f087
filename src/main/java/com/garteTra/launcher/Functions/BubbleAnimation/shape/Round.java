/*
 * Declares the Round shape type, which has no fields or methods.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.shape;

public class Round {
	
}
