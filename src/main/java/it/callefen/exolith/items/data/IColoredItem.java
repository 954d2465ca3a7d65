/*
 * Exposes two int colour values per item, a start and an end.
 */
package it.callefen.exolith.items.data;

public interface IColoredItem {
    int startColor();
    int endColor();
}
