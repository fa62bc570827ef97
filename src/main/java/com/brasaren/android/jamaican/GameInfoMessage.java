/*
 * Carries a player's name, id, board type, difficulty, win, loss and draw counts and rating in a
 * server message. readBody and writeBody use the same field order and widths, so a change to one
 * needs the same change in the other. readBody also rejects inconsistent data.
 */
package com.brasaren.android.jamaican;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameInfoMessage extends MessageBody {
    public String userName;
    public int userId;
    public BoardType boardType;
    public Difficulty difficulty;
    public int wins;
    public int losses;
    public int draws;
    public int rating;

    @Override final void readBody(InputStream input) throws IOException {
        this.userName = MoveFormatter.readString(input);
        // The id takes 4 bytes; the three counters take 3 bytes each.
        this.userId = (int) MoveFormatter.readLong(input, 4);
        this.boardType = (BoardType) MoveFormatter.readEnum(input, BoardType.class);
        this.difficulty = (Difficulty) MoveFormatter.readEnum(input, Difficulty.class);
        this.wins = (int) MoveFormatter.readLong(input, 3);
        this.losses = (int) MoveFormatter.readLong(input, 3);
        this.draws = (int) MoveFormatter.readLong(input, 3);
        this.rating = MoveFormatter.readOptionalShort(input);

        // The name must be present. A rating of -1 is accepted only with all counters zero, and
        // any other rating needs at least one game counted.
        if (userName == null) {
            MoveFormatter.throwInvalidMessage();
        }
        if (rating == -1) {
            if (wins != 0) {
                MoveFormatter.throwInvalidMessage();
            }
            if (draws != 0) {
                MoveFormatter.throwInvalidMessage();
            }
            if (losses != 0) {
                MoveFormatter.throwInvalidMessage();
            }
        } else {
            if (!(wins + draws + losses > 0)) {
                MoveFormatter.throwInvalidMessage();
            }
        }
    }

    @Override final void writeBody(OutputStream output) throws IOException {
        MoveFormatter.writeString(output, this.userName);
        MoveFormatter.writeInt(output, userId);
        MoveFormatter.writeEnum(output, boardType);
        MoveFormatter.writeEnum(output, difficulty);
        MoveFormatter.writeLong(output, wins, 3);
        MoveFormatter.writeLong(output, losses, 3);
        MoveFormatter.writeLong(output, draws, 3);
        MoveFormatter.writeOptionalShort(output, rating);
    }
}
