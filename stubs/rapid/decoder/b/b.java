// Replacement for RapidDecoder: what is known about a finished decode.
package rapid.decoder.b;

public class b {
}
