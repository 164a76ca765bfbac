package fr.brinerex.cocutcore.views;

/**
 * The order of the values matches the index of the fontRalewayFamily attribute
 */
public enum RalewayFontFamily {
    /**
     * Reordering or inserting values changes the meaning of every index already set in layouts.
     */
    Regular,
    Black,
    BlackItalic,
    Bold,
    BoldItalic,
    ExtraBold,
    ExtraBoldItalic,
    ExtraLight,
    ExtraLightItalic,
    Italic,
    Light,
    LightItalic,
    Medium,
    MediumItalic,
    SemiBold,
    SemiBoldItalic,
    Thin,
    ThinItalic
}
