/*
 * Declares an empty class with no members, annotations or behavior.
 */
package com.example.createtickcontroller.mixin.client;

public class ChainConveyorPackageVisualMixin {
}
