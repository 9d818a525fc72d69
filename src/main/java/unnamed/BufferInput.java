/*
 * Buffer input of an encoder (lib, CameraX EncoderImpl.ByteBufferInput).
 */
package unnamed;

public class BufferInput {
}
