package app.support;

public final class AppHelpers {
    private AppHelpers() { }

    /**
     * Writes bytes fromByte until toByte of v (byte 0 the most significant) into dst from dstOff,
     * two lowercase hex digits per byte: 0x550e8400e29b41d4L, 0, 0, 4 gives "550e8400".
     */
    public static void writeHexBits(long v, int dstOff, int fromByte, int toByte, byte[] dst) {
        for (int i = fromByte; i < toByte; i++) {
            int b = (int) (v >>> ((7 - i) * 8)) & 0xff;
            dst[dstOff++] = (byte) Character.forDigit(b >>> 4, 16);
            dst[dstOff++] = (byte) Character.forDigit(b & 0xf, 16);
        }
    }
}
