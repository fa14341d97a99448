package app.image;

/**
 * Where an image source is looked for.
 */
public enum SourceKind {
    /** A file or resource inside the application's own package. */
    APP_PACKAGE
}
