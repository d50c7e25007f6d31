/*
 * Fixed-size byte array with a write cursor that each write advances. Writing past the capacity
 * given at construction throws, so callers size the buffer from the exact total first.
 */
package com.zaltavia.statistics.packet;

public class PacketBuffer {
	private byte buffer[];
	private int position = 0;

	public PacketBuffer(int maxLength) {
		buffer = new byte[maxLength];
	}

	public int getPosition() {
		return position;
	}

	public void writeByte(byte b) {
		buffer[position++] = b;
	}

	public void writeBytesWithLength(byte[] bytes) {

		int length = bytes.length;
		// The prefix keeps only the low eight bits of the length, so a field must stay under 256
		// bytes for it to read back correctly.
		buffer[position++] = (byte) length;

		System.arraycopy(bytes, 0, buffer, position, length);
		position += length;

	}

	public void writeBytesPadded(byte[] bytes, int length) {

		int dataLength = bytes.length;
		// Shorter data leaves the rest of the slot at its current contents; longer data is cut to
		// the slot width. The position always moves by the slot width.
		if (dataLength < length)
			System.arraycopy(bytes, 0, buffer, position, dataLength);
		else
			System.arraycopy(bytes, 0, buffer, position, length);

		position += length;

	}

	public byte[] getBuffer() {
		return buffer;
	}
}
