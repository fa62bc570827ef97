/*
 * Encodes games and applies PDN headers through one shared CheckersGame buffer. The buffer is
 * public and static, so each method that uses it holds lock for the whole time, from setting it up
 * to reading the result, and concurrent calls cannot mix their state. countPieces does not touch
 * the buffer and sums the two side totals from an Envelope's BoardLayout.
 */
package com.brasaren.android.jamaican;

import java.util.Iterator;

public final class MessageCodec {

    public static final Object lock = new Object();
    public static final CheckersGame encoderBuffer = new CheckersGame();

    /**
     * Applies the header to the shared game buffer without producing any output.
     * @param header the header to apply
     * @param pdn unused
     * @throws PdnException if applying the header fails
     */
    public static void send(PdnHeader header, boolean pdn) throws PdnException {
        synchronized(lock) {
            header.validateGame(encoderBuffer, false);
        }
    }

    public static String sendForText(PdnHeader header) throws PdnException {
        synchronized(lock) {
            header.validateGame(encoderBuffer, false);
            // The PDN text is read while the lock is still held, so it reflects this header's
            // validateGame call and not one made by another thread in between.
            return encoderBuffer.toPdn(true);
        }
    }

    public static byte[] encode(CheckersGame game) {
        synchronized(lock) {
            encoderBuffer.setGameType(game.getGameType());
            // The buffer keeps state from earlier calls, so it is given the source game's type and
            // reset before any moves are replayed.
            encoderBuffer.reset();
            for(Iterator iterator = game.nodes.iterator(); iterator.hasNext(); ) {
                GameRecord move = (GameRecord)iterator.next();
                Annotation comment = move.comment;
                // Only nodes that carry a comment add a move, and the comment's text is what gets
                // added. A node whose comment is null adds nothing to the encoded moves.
                if(comment != null) {
                    encoderBuffer.addMove(comment.text);
                }
            }
            return MoveFormatter.encodeMoves(encoderBuffer);
        }
    }

    public static int countPieces(Envelope content) {
        BoardLayout layout = content.getPieceCounts();
        return layout.getWhiteCount() + layout.getBlackCount();
    }
}
