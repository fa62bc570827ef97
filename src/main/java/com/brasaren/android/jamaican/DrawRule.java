/*
 * Lists the draw rules, pairing each constant with an EndDetail object; detailOf returns that
 * object for a rule. The constructor arguments repeat the numbers in the constant name, such as 2,
 * 3 and 5 for KINGS_NO_CHANGES_PIECES_2_3_MOVES_5.
 */
package com.brasaren.android.jamaican;

public enum DrawRule {
    POSITION_REPETITION_3(new PointsDetail(3)),
    KINGS_NO_CHANGES_PIECES_2_3_MOVES_5(new ScoreDetail(2, 3, 5)),
    KINGS_NO_CHANGES_PIECES_4_5_MOVES_30(new ScoreDetail(4, 5, 30)),
    KINGS_NO_CHANGES_PIECES_6_7_MOVES_60(new ScoreDetail(6, 7, 60)),
    NO_FORWARD_MOVES_16(new MaterialDetail(16)),
    KING_VS_3KINGS_OR_MORE_MOVES_12(new CapturesDetail(12)),
    KING_VS_3KINGS_OR_MORE_MOVES_15(new CapturesDetail(15)),
    KING_VS_KING_PIECES_1_2_MOVES_5(new RangeScoreDetail(1, 2, 5)),
    /**
     * Passes 3 as both of the first two arguments, matching the single count 3 in its name.
     */
    KING_VS_KING_PIECES_3_MOVES_16(new RangeScoreDetail(3, 3, 16)),
    DIAGONAL_KING_VS_3PIECES_MOVES_5(new CountDetail(5)),
    /**
     * SINGLE_PIECE carries no number, so it gets a NoneDetail.
     */
    SINGLE_PIECE(new NoneDetail()),
    KINGS_MOVES_ONLY_MOVES_15(new PieceDetail(15)),
    KINGS_MOVES_ONLY_MOVES_20(new PieceDetail(20)),
    KINGS_MOVES_ONLY_MOVES_25(new PieceDetail(25)),
    LEAVE_HOME_MOVES_40(new TimeDetail(40)),
    LIMITED_HISTORY_MOVES_80(new MoveDetail(80));

    private final EndDetail detail;

    DrawRule(EndDetail detail) {
        this.detail = detail;
    }

    /**
     * Static accessor because the detail field is private; a null rule throws
     * NullPointerException.
     */
    static EndDetail detailOf(DrawRule rule) {
        return rule.detail;
    }
}
