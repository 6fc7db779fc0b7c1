/*
 * Packs two small fields into one int: a six-bit field in bits 0–5 and a five-bit field in bits
 * 6–10, leaving the other bits alone.
 */
package com.android.dazhihui.model3;

class PackedBits {
	public int bits;

	public int getSixBits() {
		return bits & 0x3f;
	}

	public void setSixBits(int sixBits) {
		bits = (bits & 0xffffffc0) | sixBits;
	}

	public int getFiveBits() {
		return (bits >> 6) & 0x1f;
	}

	public void setFiveBits(int fiveBits) {
		bits = (bits & 0xfffff83f) | (fiveBits << 6);
	}
}
