/*
 * Pairs a source type and a target type with the Transformer that converts between them.
 */
package app.transform;

public final class ConverterBinding {
    public final Class fromType;
    public final Class toType;
    public final Transformer converter;

    public ConverterBinding(Class fromType, Class toType, Transformer converter) {
        this.fromType = fromType;
        this.toType = toType;
        this.converter = converter;
    }
}
