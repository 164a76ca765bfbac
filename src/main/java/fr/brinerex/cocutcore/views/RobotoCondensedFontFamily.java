/*
 * Roboto Condensed styles, indexed by fontRobotoCondensedFamily in this order.
 */
package fr.brinerex.cocutcore.views;

public enum RobotoCondensedFontFamily {
    Regular,
    Bold,
    BoldItalic,
    Italic,
    Light,
    LightItalic
}
