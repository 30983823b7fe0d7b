/*
 * Part of the WebRTC stand-in (org.webrtc): the link that stands for ICE and SCTP between two
 * PeerConnections, in one process or in two. One side listens on a loopback TCP port and names it
 * in its host candidate; the other connects to the candidate it was given. Frames are
 * {byte kind, UTF label, boolean binary, int length, bytes}; kind 0 opens a data channel, kind 1
 * is a message on it.
 */
package org.webrtc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

final class LoopbackTransport {

    static final int FRAME_OPEN = 0;
    static final int FRAME_MESSAGE = 1;

    interface Listener {
        void onLinkUp();

        void onLinkDown();

        void onLinkFailed();

        void onFrame(int kind, String label, boolean binary, byte[] data);
    }

    private final Listener listener;
    private ServerSocket server;
    private Socket socket;
    private DataOutputStream out;
    private boolean closed;

    LoopbackTransport(Listener listener) {
        this.listener = listener;
    }

    /** Listens on a loopback port (once) and returns it; the first peer to connect is taken. */
    synchronized int listen() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            final ServerSocket listening = server;
            start("webrtc-accept", () -> {
                try {
                    attach(listening.accept());
                } catch (IOException e) {
                    // Closed before a peer came.
                }
            });
        }
        return server.getLocalPort();
    }

    /** Connects to the first of the addresses that answers; reports a failure if none does. */
    void connect(final List<InetSocketAddress> addresses) {
        start("webrtc-connect", () -> {
            for (InetSocketAddress address : addresses) {
                Socket s = new Socket();
                try {
                    // Candidates are tried one by one, each with a five-second connect timeout,
                    // and the first that connects wins. ICE instead forms candidate pairs and runs
                    // connectivity checks on them.
                    s.connect(address, 5000);
                    attach(s);
                    return;
                } catch (IOException e) {
                    closeQuietly(s);
                }
            }
            if (!isClosed()) listener.onLinkFailed();
        });
    }

    synchronized boolean send(int kind, String label, boolean binary, byte[] data) {
        if (out == null) {
            return false;
        }
        try {
            out.writeByte(kind);
            out.writeUTF(label);
            out.writeBoolean(binary);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            closeQuietly(socket);
            return false;
        }
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized void close() {
        closed = true;
        out = null;
        closeQuietly(socket);
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void attach(Socket s) throws IOException {
        DataInputStream in;
        synchronized (this) {
            if (closed || socket != null) {
                closeQuietly(s);
                return;
            }
            s.setTcpNoDelay(true);
            socket = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            if (server != null) {
                server.close();
            }
        }
        listener.onLinkUp();
        start("webrtc-link", () -> read(in));
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                int kind = in.readByte();
                String label = in.readUTF();
                boolean binary = in.readBoolean();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                listener.onFrame(kind, label, binary, data);
            }
        } catch (IOException e) {
            synchronized (this) {
                out = null;
                closeQuietly(socket);
            }
            if (!isClosed()) listener.onLinkDown();
        }
    }

    private static void start(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
