package fr.brinerex.cocutcore.views;

/**
 * The order of the values matches the index of the fontMontserratFamily attribute
 */
public enum MontserratFontFamily {
    /**
     * Reordering or inserting values changes the meaning of every index already set in layouts.
     */
    Regular, //0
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
