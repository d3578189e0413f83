// Replacement for RapidDecoder: the decoding quality.
package rapid.decoder;

public enum q {
    HIGH
}
