package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameInfoMessage extends MessageBody {
    public String sessionId;
    public int protocolVersion;
    public BoardType boardState;
    public Difficulty player;
    public int blackCount;
    public int whiteCount;
    public int kingCount;
    public int flags;

    @Override final void readBody(InputStream input) throws IOException {
        this.sessionId = MoveFormatter.readString(input);
        this.protocolVersion = (int) MoveFormatter.readLong(input, 4);
        this.boardState = (BoardType) MoveFormatter.readEnum(input, BoardType.class);
        this.player = (Difficulty) MoveFormatter.readEnum(input, Difficulty.class);
        this.blackCount = (int) MoveFormatter.readLong(input, 3);
        this.whiteCount = (int) MoveFormatter.readLong(input, 3);
        this.kingCount = (int) MoveFormatter.readLong(input, 3);
        this.flags = MoveFormatter.readOptionalShort(input);

        if (sessionId == null) {
            MoveFormatter.throwInvalidMessage();
        }
        if (flags == -1) {
            if (blackCount != 0) {
                MoveFormatter.throwInvalidMessage();
            }
            if (kingCount != 0) {
                MoveFormatter.throwInvalidMessage();
            }
            if (whiteCount != 0) {
                MoveFormatter.throwInvalidMessage();
            }
        } else {
            if (!(blackCount + kingCount + whiteCount > 0)) {
                MoveFormatter.throwInvalidMessage();
            }
        }
    }

    @Override final void writeBody(OutputStream output) throws IOException {
        MoveFormatter.writeString(output, this.sessionId);
        MoveFormatter.writeInt(output, protocolVersion);
        MoveFormatter.writeEnum(output, boardState);
        MoveFormatter.writeEnum(output, player);
        MoveFormatter.writeLong(output, blackCount, 3);
        MoveFormatter.writeLong(output, whiteCount, 3);
        MoveFormatter.writeLong(output, kingCount, 3);
        MoveFormatter.writeOptionalShort(output, flags);
    }
}
