/*
 * Stand-in for the P2P transfer library's manager, which no registry serves; written for this
 * project from its callers. Managers find each other by UDP broadcast on the local network and
 * move files over TCP.
 */
package com.guo.duoduo.p2pmanager.p2pcore;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.guo.duoduo.p2pmanager.p2pentity.P2PFileInfo;
import com.guo.duoduo.p2pmanager.p2pentity.P2PNeighbor;
import com.guo.duoduo.p2pmanager.p2pinterface.Melon_Callback;
import com.guo.duoduo.p2pmanager.p2pinterface.ReceiveFile_Callback;
import com.guo.duoduo.p2pmanager.p2pinterface.SendFile_Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A started manager announces itself every second by broadcast on the network of its own address
 * and reports managers of the other role (senders to a receiver, receivers to a sender). A sender
 * offers files over TCP; the receiver accepts or refuses, then the files stream.
 */
public class P2PManager {

    /**
     * Where received files land.
     */
    public static String SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "ShareTransferFile";

    private static final int DISCOVERY_PORT = 37529;
    private static final String MAGIC = "P2PM1";
    private static final String HELLO = "HELLO";
    private static final String BYE = "BYE";
    private static final long ANNOUNCE_MS = 1000;
    private static final long SILENT_MS = 4000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Peer> peers = new HashMap<>();
    private final List<Offer> pending = new ArrayList<>();
    private final List<Closeable> transfers = new ArrayList<>();
    private volatile boolean stopped;
    private volatile boolean sendCancelled;
    private P2PNeighbor self;
    private Melon_Callback melonCallback;
    private volatile ReceiveFile_Callback receiveCallback;
    private volatile ServerSocket server;
    private int sessions;

    public P2PManager(Context context) {
    }

    /**
     * Starts announcing self and listening for neighbours and offers. The networking begins once
     * the main thread is free, after the caller has said whether it receives.
     */
    public void start(P2PNeighbor self, Melon_Callback callback) {
        this.self = self;
        this.melonCallback = callback;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                background(new Runnable() {
                    @Override
                    public void run() {
                        serve();
                    }
                });
            }
        });
    }

    public void receiveFile(ReceiveFile_Callback callback) {
        this.receiveCallback = callback;
    }

    /**
     * Accepts the offers waiting for an answer.
     */
    public void ackReceive() {
        decidePending(true);
    }

    /**
     * Refuses the offers waiting for an answer and breaks off the files being received.
     */
    public void cancelReceive() {
        decidePending(false);
        closeTransfers();
    }

    public void sendFile(final P2PNeighbor[] to, final P2PFileInfo[] files, final SendFile_Callback callback) {
        sendCancelled = false;
        background(new Runnable() {
            @Override
            public void run() {
                for (P2PNeighbor neighbor : to) {
                    if (!send(neighbor, files, callback)) {
                        return;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!sendCancelled) {
                            callback.AfterSending();
                        }
                    }
                });
            }
        });
    }

    public void cancelSend() {
        sendCancelled = true;
        closeTransfers();
    }

    /**
     * Says goodbye to the neighbours and ends all networking; no callback comes after this.
     */
    public void stop() {
        stopped = true;
        decidePending(false);
        closeQuietly(server);
        closeTransfers();
    }

    private void serve() {
        try {
            server = new ServerSocket(0);
        } catch (IOException e) {
            return;
        }
        if (stopped) {
            closeQuietly(server);
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                discover();
            }
        });
        while (!stopped) {
            try {
                final Socket socket = server.accept();
                background(new Runnable() {
                    @Override
                    public void run() {
                        receive(socket);
                    }
                });
            } catch (IOException e) {
                break;
            }
        }
    }

    // ---- discovery ----

    private void discover() {
        DatagramSocket udp = null;
        try {
            udp = new DatagramSocket(null);
            udp.setReuseAddress(true);
            udp.setBroadcast(true);
            udp.setSoTimeout(250);
            udp.bind(new InetSocketAddress(DISCOVERY_PORT));
            InetAddress broadcast = broadcastAddress(self.ip);
            long lastAnnounce = 0;
            byte[] buffer = new byte[1024];
            while (!stopped) {
                long now = System.currentTimeMillis();
                if (now - lastAnnounce >= ANNOUNCE_MS) {
                    announce(udp, broadcast, HELLO);
                    lastAnnounce = now;
                    dropSilentPeers(now);
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    udp.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                heard(new String(packet.getData(), 0, packet.getLength(), UTF8));
            }
            announce(udp, broadcast, BYE);
        } catch (IOException e) {
            // discovery ends with the socket
        } finally {
            closeQuietly(udp);
        }
    }

    private void announce(DatagramSocket udp, InetAddress broadcast, String kind) throws IOException {
        if (broadcast == null) {
            return;
        }
        String role = receiveCallback != null ? "R" : "S";
        byte[] data = (MAGIC + "\n" + kind + "\n" + role + "\n" + server.getLocalPort() + "\n" + self.ip + "\n" + self.alias).getBytes(UTF8);
        udp.send(new DatagramPacket(data, data.length, broadcast, DISCOVERY_PORT));
    }

    private void heard(String message) {
        String[] parts = message.split("\n", 6);
        if (parts.length < 6 || !MAGIC.equals(parts[0])) {
            return;
        }
        int port;
        try {
            port = Integer.parseInt(parts[3]);
        } catch (NumberFormatException e) {
            return;
        }
        String id = parts[4] + ":" + port;
        if (id.equals(self.ip + ":" + server.getLocalPort())) {
            return;
        }
        boolean otherRole = "R".equals(parts[2]) != (receiveCallback != null);
        if (BYE.equals(parts[1]) || !otherRole) {
            removePeer(id);
            return;
        }
        synchronized (peers) {
            Peer peer = peers.get(id);
            if (peer != null) {
                peer.lastSeen = System.currentTimeMillis();
                return;
            }
            peer = new Peer();
            peer.neighbor = new P2PNeighbor();
            peer.neighbor.ip = parts[4];
            peer.neighbor.alias = parts[5];
            peer.port = port;
            peer.lastSeen = System.currentTimeMillis();
            peers.put(id, peer);
            final P2PNeighbor found = peer.neighbor;
            post(new Runnable() {
                @Override
                public void run() {
                    melonCallback.Melon_Found(found);
                }
            });
        }
    }

    private void dropSilentPeers(long now) {
        List<String> silent = new ArrayList<>();
        synchronized (peers) {
            for (Map.Entry<String, Peer> entry : peers.entrySet()) {
                if (now - entry.getValue().lastSeen > SILENT_MS) {
                    silent.add(entry.getKey());
                }
            }
        }
        for (String id : silent) {
            removePeer(id);
        }
    }

    private void removePeer(String id) {
        final Peer peer;
        synchronized (peers) {
            peer = peers.remove(id);
        }
        if (peer == null) {
            return;
        }
        synchronized (pending) {
            for (Iterator<Offer> it = pending.iterator(); it.hasNext(); ) {
                Offer offer = it.next();
                if (offer.senderId.equals(id)) {
                    it.remove();
                    offer.decide(false);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                melonCallback.Melon_Removed(peer.neighbor);
            }
        });
    }

    /**
     * The broadcast address of the interface that holds the address, from its prefix length; null
     * when no interface holds it.
     */
    private static InetAddress broadcastAddress(String ip) {
        if (ip == null || ip.isEmpty()) {
            return null;
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            if (ni == null || address.getAddress().length != 4) {
                return null;
            }
            for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                if (ia.getAddress().equals(address)) {
                    int prefix = ia.getNetworkPrefixLength();
                    int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
                    int value = ByteBuffer.wrap(address.getAddress()).getInt() | ~mask;
                    return InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(value).array());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    // ---- receiving ----

    private void receive(Socket socket) {
        track(socket);
        int session;
        synchronized (this) {
            session = ++sessions;
        }
        final int sessionID = session;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            final P2PNeighbor sender = new P2PNeighbor();
            sender.alias = in.readUTF();
            sender.ip = in.readUTF();
            int senderPort = in.readInt();
            int count = in.readInt();
            final P2PFileInfo[] files = new P2PFileInfo[count];
            for (int i = 0; i < count; i++) {
                P2PFileInfo info = new P2PFileInfo();
                info.name = new File(in.readUTF()).getName();
                info.size = in.readLong();
                info.type = in.readInt();
                info.path = SAVE_DIR + File.separator + info.name;
                files[i] = info;
            }
            final Offer offer = new Offer(sender.ip + ":" + senderPort);
            post(new Runnable() {
                @Override
                public void run() {
                    ReceiveFile_Callback callback = receiveCallback;
                    if (callback == null) {
                        offer.decide(false);
                    } else if (callback.QueryReceiving(sender, files)) {
                        offer.decide(true);
                    } else {
                        synchronized (pending) {
                            pending.add(offer);
                        }
                    }
                }
            });
            if (!offer.await() || stopped) {
                out.writeByte(0);
                out.flush();
                return;
            }
            out.writeByte(1);
            out.flush();
            post(new Runnable() {
                @Override
                public void run() {
                    receiveCallback.BeforeReceiving(sender, files);
                }
            });
            new File(SAVE_DIR).mkdirs();
            for (P2PFileInfo info : files) {
                OutputStream file = new BufferedOutputStream(new FileOutputStream(info.path));
                try {
                    copy(in, file, info, null);
                } finally {
                    file.close();
                }
            }
            out.writeByte(1);
            out.flush();
            post(new Runnable() {
                @Override
                public void run() {
                    receiveCallback.AfterReceiving();
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    receiveCallback.AbortReceiving(sessionID, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            untrack(socket);
        }
    }

    private void decidePending(boolean accept) {
        List<Offer> offers;
        synchronized (pending) {
            offers = new ArrayList<>(pending);
            pending.clear();
        }
        for (Offer offer : offers) {
            offer.decide(accept);
        }
    }

    // ---- sending ----

    /**
     * Offers the files to one neighbour and streams them once accepted; false when it failed.
     */
    private boolean send(P2PNeighbor neighbor, P2PFileInfo[] files, final SendFile_Callback callback) {
        Peer peer = null;
        synchronized (peers) {
            for (Peer candidate : peers.values()) {
                if (candidate.neighbor == neighbor
                        || (equal(candidate.neighbor.alias, neighbor.alias) && equal(candidate.neighbor.ip, neighbor.ip))) {
                    peer = candidate;
                }
            }
        }
        Socket socket = new Socket();
        track(socket);
        try {
            if (peer == null) {
                throw new IOException("unknown neighbour " + neighbor.alias);
            }
            socket.connect(new InetSocketAddress(peer.neighbor.ip, peer.port), 5000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.writeUTF(self.alias);
            out.writeUTF(self.ip);
            out.writeInt(server.getLocalPort());
            out.writeInt(files.length);
            long[] sizes = new long[files.length];
            for (int i = 0; i < files.length; i++) {
                sizes[i] = new File(files[i].path).length();
                out.writeUTF(new File(files[i].path).getName());
                out.writeLong(sizes[i]);
                out.writeInt(files[i].type);
            }
            out.flush();
            if (in.readByte() != 1) {
                throw new IOException("refused");
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.BeforeSending();
                }
            });
            for (int i = 0; i < files.length; i++) {
                P2PFileInfo sent = copyOf(files[i]);
                sent.size = sizes[i];
                InputStream file = new BufferedInputStream(new FileInputStream(sent.path));
                try {
                    copy(file, out, sent, callback);
                } finally {
                    file.close();
                }
            }
            out.flush();
            if (in.readByte() != 1) {
                throw new IOException("not received");
            }
            return true;
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!sendCancelled) {
                        callback.AbortSending(0, String.valueOf(e.getMessage()));
                    }
                }
            });
            return false;
        } finally {
            untrack(socket);
        }
    }

    // ---- shared ----

    /**
     * Copies the entry's size in bytes and reports each new percent to the send callback, or to the
     * receive callback when there is none.
     */
    private void copy(InputStream in, OutputStream out, P2PFileInfo info, final SendFile_Callback sendCallback) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long left = info.size;
        int reported = -1;
        while (true) {
            int percent = info.size == 0 ? 100 : (int) ((info.size - left) * 100 / info.size);
            if (percent != reported) {
                reported = percent;
                final P2PFileInfo progress = copyOf(info);
                progress.percent = percent;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (sendCallback == null) {
                            receiveCallback.OnReceiving(progress);
                        } else if (!sendCancelled) {
                            sendCallback.OnSending(progress);
                        }
                    }
                });
            }
            if (left == 0) {
                return;
            }
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                throw new EOFException("the stream ended early");
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }

    private static P2PFileInfo copyOf(P2PFileInfo info) {
        P2PFileInfo copy = new P2PFileInfo();
        copy.name = info.name;
        copy.path = info.path;
        copy.size = info.size;
        copy.type = info.type;
        copy.percent = info.percent;
        return copy;
    }

    private void post(final Runnable runnable) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    runnable.run();
                }
            }
        });
    }

    private static void background(Runnable runnable) {
        Thread thread = new Thread(runnable, "P2PManager");
        thread.setDaemon(true);
        thread.start();
    }

    private void track(Closeable closeable) {
        synchronized (transfers) {
            transfers.add(closeable);
        }
    }

    private void untrack(Closeable closeable) {
        synchronized (transfers) {
            transfers.remove(closeable);
        }
        closeQuietly(closeable);
    }

    private void closeTransfers() {
        List<Closeable> open;
        synchronized (transfers) {
            open = new ArrayList<>(transfers);
        }
        for (Closeable closeable : open) {
            closeQuietly(closeable);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static class Peer {
        P2PNeighbor neighbor;
        int port;
        long lastSeen;
    }

    /**
     * An offer waiting for the receiver's answer.
     */
    private static class Offer {
        final String senderId;
        private Boolean accepted;

        Offer(String senderId) {
            this.senderId = senderId;
        }

        synchronized void decide(boolean accept) {
            if (accepted == null) {
                accepted = accept;
                notifyAll();
            }
        }

        synchronized boolean await() {
            while (accepted == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return accepted;
        }
    }
}
