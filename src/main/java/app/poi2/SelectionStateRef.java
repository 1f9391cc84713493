package app.poi2;

/**
 * The hold that a place list (BaseDravoLiaFragment) keeps on the provider of its rows while it
 * shows; the list lets go of it when its view is destroyed. Nothing reads it beyond that.
 */
public final class SelectionStateRef {
}
