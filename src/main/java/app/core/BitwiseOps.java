/*
 * Static helpers that apply |, &, ^ and ~ to byte and short values and narrow the int result back
 * to the operand type; all eight are private.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitwiseOps {
    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final byte orByte(byte thisBit, byte otherBit) {
        // Both bytes are sign-extended to int before the OR and the cast keeps the low 8 bits, so
        // 0x80 | 0x01 yields 0x81, which is -127.
        return (byte) (thisBit | otherBit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final short orShort(short thisBit, short otherBit) {
        return (short) (thisBit | otherBit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final byte invByte(byte bit) {
        // ~ flips all 32 bits of the widened int and the cast keeps the low 8, so 0x0F becomes
        // 0xF0, which is -16.
        return (byte) (~bit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final byte andByte(byte thisBit, byte otherBit) {
        return (byte) (thisBit & otherBit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final short invShort(short bit) {
        return (short) (~bit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final short andShort(short thisBit, short otherBit) {
        return (short) (thisBit & otherBit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final byte xorByte(byte thisBit, byte otherBit) {
        return (byte) (thisBit ^ otherBit);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    private static final short xorShort(short thisBit, short otherBit) {
        return (short) (thisBit ^ otherBit);
    }
}
