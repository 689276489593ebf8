/*
 * Stand-in for the CAP board, a device that is not rebuilt here: the FT311D's end of the USB
 * accessory link, and the two DS4550 I/O expanders on its I2C bus at 0x50 and 0x51. It decodes the
 * packets that FT311I2CInterface describes and answers them from the chips' registers.
 */
package capboard;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CapBoard {

    /** The status of a transfer to an address that no chip answers. */
    static final int NO_ACKNOWLEDGE = 1;

    /** A DS4550: a register pointer and 256 registers; a status register reads back the lines. */
    private static class Ds4550 {
        final byte[] registers = new byte[256];
        int pointer;

        Ds4550(int lines) {
            registers[0xF2] = (byte) lines;
        }

        void write(byte[] data) {
            if (data.length > 0)
                pointer = data[0] & 0xFF;
            if (data.length > 1)
                registers[pointer] = data[1];
        }

        byte read() {
            // 0xF8 and 0xF9 give the lines, which follow the control registers 0xF2 and 0xF3.
            return registers[pointer == 0xF8 || pointer == 0xF9 ? pointer - 6 : pointer];
        }
    }

    private final Map<Integer, Ds4550> chips = new HashMap<>();
    private Thread link;
    public volatile int resets, frequency;

    /** Each chip's line byte at power-on; null leaves that chip off the board. */
    public CapBoard(Integer lines50, Integer lines51) {
        if (lines50 != null)
            chips.put(0x50, new Ds4550(lines50));
        if (lines51 != null)
            chips.put(0x51, new Ds4550(lines51));
    }

    /** The line byte of the chip at this address, or null where there is none. */
    public synchronized Integer lines(int address) {
        Ds4550 chip = chips.get(address);
        return chip == null ? null : chip.registers[0xF2] & 0xFF;
    }

    /** Serves one accessory link on a thread of its own until the phone closes it. */
    void connect(InputStream in, OutputStream out) {
        link = new Thread(() -> {
            try {
                serve(new DataInputStream(in), out);
            } catch (IOException e) {
                // the link is closed
            }
        }, "CAP board");
        link.setDaemon(true);
        link.start();
    }

    /** True once the phone has closed the link, waiting up to millis for it. */
    public boolean waitForClose(long millis) throws InterruptedException {
        link.join(millis);
        return !link.isAlive();
    }

    private void serve(DataInputStream in, OutputStream out) throws IOException {
        byte[] head = new byte[4];
        while (true) {
            try {
                in.readFully(head);
            } catch (EOFException e) {
                return;
            }
            int address = head[1] & 0xFF, count = head[3] & 0xFF;
            switch (head[0]) {
                case 1:
                    resets++;
                    break;
                case 2:
                    frequency = address;
                    break;
                case 3:
                    byte[] data = new byte[count];
                    in.readFully(data);
                    out.write(transfer(address, data, 0));
                    break;
                case 4:
                    out.write(transfer(address, null, count));
                    break;
            }
        }
    }

    // The answer to a write of data, or to a read of count bytes: status, count, bytes read.
    private synchronized byte[] transfer(int address, byte[] data, int count) {
        Ds4550 chip = chips.get(address);
        if (chip == null)
            return new byte[] {NO_ACKNOWLEDGE, 0};
        if (data != null) {
            chip.write(data);
            return new byte[] {0, (byte) data.length};
        }
        byte[] answer = new byte[2 + count];
        answer[1] = (byte) count;
        for (int i = 0; i < count; i++)
            answer[2 + i] = chip.read();
        return answer;
    }
}
