/*
 * Stand-in for the host's USB side of the CAP board, a device that is not rebuilt here: the board
 * is plugged in as an accessory, and openAccessory links the app to the stand-in CapBoard over a
 * Unix-domain socket. Registered in robolectric.properties.
 */
package capboard;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

@Implements(UsbManager.class)
public class ShadowCapUsbManager extends ShadowUsbManager {

    private static CapBoard board;

    /** Plugs the board in and allows this app to use it: the host's part. */
    public static void plugIn(Context context, CapBoard capBoard) {
        board = capBoard;
        UsbAccessory accessory = new UsbAccessory("stand-in", "CAP board", "CAP board stand-in", "1.0", null, "1");
        ShadowCapUsbManager shadow = Shadow.extract(context.getSystemService(Context.USB_SERVICE));
        shadow.setAttachedUsbAccessory(accessory);
        shadow.grantPermission(accessory);
    }

    /** Unplugs the board: static state that Robolectric does not reset between tests. */
    public static void unplug() {
        board = null;
        ShadowUsbManager.reset();
    }

    /**
     * The accessory argument is ignored and every call links to the one plugged-in board, while
     * Android's openAccessory opens the accessory it is given.
     */
    @Implementation
    protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        if (board == null)
            return null;
        try {
            Path path = Files.createTempDirectory("cap").resolve("link");
            UnixDomainSocketAddress address = UnixDomainSocketAddress.of(path);
            SocketChannel appEnd;
            try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
                server.bind(address);
                appEnd = SocketChannel.open(address);
                SocketChannel boardEnd = server.accept();
                board.connect(Channels.newInputStream(boardEnd), Channels.newOutputStream(boardEnd));
            } finally {
                Files.deleteIfExists(path);
                Files.delete(path.getParent());
            }
            Field fd = appEnd.getClass().getDeclaredField("fd");
            fd.setAccessible(true);
            return new ParcelFileDescriptor((FileDescriptor) fd.get(appEnd)) {
                @Override
                public void close() throws IOException {
                    appEnd.close(); // first: Robolectric's close marks the descriptor closed
                    super.close();
                }
            };
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("the CAP board stand-in could not be linked", e);
        }
    }
}
