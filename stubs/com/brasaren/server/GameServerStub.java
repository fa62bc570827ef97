/*
 * STAND-IN, NOT PART OF THE APP. The real Brasaren game server and crash-report server cannot be had here
 * (decision 2 of the gap lists). This is a small working stand-in for both, for tests and local runs: an HTTP
 * server on the loopback address that decodes the app's requests with the app's own message classes
 * (ServerMessageCodec, LoginMessage, GameInfoMessage) and answers with AuthResponse / ResultMessage / EmptyMessage.
 * It registers unique names (case-insensitive) with new ids, keeps each player's latest summary per board type
 * and level, ranks by rating and answers the leaderboard; it also accepts and keeps crash reports.
 *
 * Start: java -cp target/classes:<android-all jar> com.brasaren.server.GameServerStub [port] [data file]
 * and point the app at it with the system properties it prints (brasaren.gameServerUrl, brasaren.crashReportUrl).
 */
package com.brasaren.server;

import com.brasaren.android.jamaican.Assertions;
import com.brasaren.android.jamaican.AuthResponse;
import com.brasaren.android.jamaican.EmptyMessage;
import com.brasaren.android.jamaican.FieldEntry;
import com.brasaren.android.jamaican.GameInfoMessage;
import com.brasaren.android.jamaican.LoginMessage;
import com.brasaren.android.jamaican.MessageBody;
import com.brasaren.android.jamaican.ServerMessageCodec;
import com.brasaren.android.jamaican.ResultCode;
import com.brasaren.android.jamaican.ResultMessage;
import com.brasaren.android.jamaican.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GameServerStub {
    private static final int TOP_ROWS = 100;

    private final HttpServer server;
    private final File dataFile;
    /** Registered names by id (index = id - 1). */
    private final List<String> names = new ArrayList<>();
    /** Latest summary {wins, losses, draws, rating} per "boardType/level" key, then per user id. */
    private final Map<String, Map<Integer, int[]>> summaries = new HashMap<>();
    /** Crash reports received, oldest first. */
    private final List<String> crashReports = new ArrayList<>();

    /**
     * @param port loopback port, 0 for a free one
     * @param dataFile where users and summaries are kept across restarts, or null to keep them in memory only
     */
    public GameServerStub(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        if (dataFile != null && dataFile.exists()) {
            load();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/offline", this::handleQuery);
        server.createContext("/crash", this::handleCrash);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The URL for the system property brasaren.gameServerUrl. */
    public String gameServerUrl() {
        return baseUrl() + "/offline";
    }

    /** The URL for the system property brasaren.crashReportUrl. */
    public String crashReportUrl() {
        return baseUrl() + "/crash";
    }

    public synchronized List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    private void handleQuery(HttpExchange exchange) throws IOException {
        MessageBody reply;
        try {
            byte[] request = Assertions.fromBase64(exchange.getRequestHeaders().getFirst("query"));
            Utils.xorBytes(request);
            reply = answer(ServerMessageCodec.decode(request));
        } catch (Exception e) {
            reply = new EmptyMessage();
        }
        byte[] body = ServerMessageCodec.encode(reply);
        Utils.xorBytes(body);
        send(exchange, body);
    }

    private void handleCrash(HttpExchange exchange) throws IOException {
        String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            crashReports.add(report);
        }
        if (dataFile != null) {
            Files.write(new File(dataFile.getPath() + ".crashes").toPath(),
                (report + "\n----\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        send(exchange, new byte[0]);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized MessageBody answer(MessageBody request) {
        if (request instanceof LoginMessage) {
            return register(((LoginMessage) request).text);
        } else if (request instanceof GameInfoMessage) {
            return leaderboard((GameInfoMessage) request);
        }
        return new EmptyMessage();
    }

    private AuthResponse register(String name) {
        AuthResponse reply = new AuthResponse();
        for (String taken : names) {
            if (taken.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                reply.result = AuthResponse.Result.PLAYER_EXISTS;
                return reply;
            }
        }
        names.add(name);
        try {
            save();
        } catch (IOException e) {
            names.remove(names.size() - 1);
            reply.result = AuthResponse.Result.TECHNICAL_ERROR;
            return reply;
        }
        reply.result = AuthResponse.Result.SUCCESS;
        reply.userId = names.size();
        return reply;
    }

    private ResultMessage leaderboard(GameInfoMessage query) {
        // A rating of -1: the player sends no summary.
        ResultMessage reply = new ResultMessage();
        int userId = query.userId;
        if (userId < 1 || userId > names.size() || !names.get(userId - 1).equals(query.userName)) {
            reply.resultCode = ResultCode.INVALID_PLAYER;
            return reply;
        }
        String key = query.boardType.ordinal() + "/" + query.difficulty.ordinal();
        Map<Integer, int[]> board = summaries.computeIfAbsent(key, k -> new HashMap<>());
        if (query.rating != -1) {
            board.put(userId, new int[] {query.wins, query.losses, query.draws, query.rating});
            try {
                save();
            } catch (IOException e) {
                reply.resultCode = ResultCode.TECHNICAL_ERROR;
                return reply;
            }
        }
        List<Integer> ranking = new ArrayList<>(board.keySet());
        Collections.sort(ranking, (a, b) -> board.get(a)[3] != board.get(b)[3]
            ? board.get(b)[3] - board.get(a)[3] : names.get(a - 1).compareToIgnoreCase(names.get(b - 1)));
        reply.resultCode = ResultCode.SUCCESS;
        reply.moveIndex = ranking.indexOf(userId);
        reply.gameNumber = ranking.size();
        for (int i = 0; i < ranking.size() && i < TOP_ROWS; i++) {
            int id = ranking.get(i);
            reply.moves.add(new FieldEntry(names.get(id - 1), board.get(id)[3]));
        }
        if (reply.moveIndex >= TOP_ROWS) {
            reply.moves.add(new FieldEntry(query.userName, board.get(userId)[3]));
        }
        return reply;
    }

    /** Data file: "U <tab> name" per user in id order, "S <tab> key <tab> id <tab> w <tab> l <tab> d <tab> rating". */
    private void save() throws IOException {
        if (dataFile == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append("U\t").append(name).append('\n');
        }
        for (Map.Entry<String, Map<Integer, int[]>> board : summaries.entrySet()) {
            for (Map.Entry<Integer, int[]> entry : board.getValue().entrySet()) {
                int[] s = entry.getValue();
                text.append("S\t").append(board.getKey()).append('\t').append(entry.getKey()).append('\t')
                    .append(s[0]).append('\t').append(s[1]).append('\t').append(s[2]).append('\t').append(s[3])
                    .append('\n');
            }
        }
        Files.write(dataFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void load() throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("U")) {
                names.add(f[1]);
            } else if (f[0].equals("S")) {
                summaries.computeIfAbsent(f[1], k -> new HashMap<>()).put(Integer.valueOf(f[2]), new int[] {
                    Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6])});
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "target/game-server-stub.txt");
        GameServerStub stub = new GameServerStub(port, data);
        stub.start();
        System.out.println("Game server stand-in running on " + stub.baseUrl() + " (data: " + data + ")");
        System.out.println("Point the app at it with -Dbrasaren.gameServerUrl=" + stub.gameServerUrl()
            + " -Dbrasaren.crashReportUrl=" + stub.crashReportUrl());
    }
}
