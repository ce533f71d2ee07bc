/*
 * Holds one card's face-up flag, kind and rank, plus display and move bookkeeping, and converts
 * the card to and from one packed byte. The byte constructor and pack share one layout: low four
 * bits rank, bits 4–5 kind minus one, top bit face up. Example: rank 5, kind 3, face up packs to
 * 0xA5; decoding gives (0xA5 >> 4 & 3) + 1 = 3 and 0xA5 & 0xf = 5. Sign extension of the byte does
 * not matter because each field is masked.
 */
package com.pellerio.sol5;

class CardSprite {
	public boolean faceUp;

	public byte kind;

	public byte rank;

	public int group;

	public int shownAt;

	public boolean active;

	public int order;

	public int level;
	public MessageState owner;
	public boolean dismissed;
	public int duration;
	/** Where the card started its move (board coordinates, SolitaireGame.animateMove). */
	public int fromX, fromY;
	public int counter;
	public long stamp;
	public int hold;
	public boolean locked;
	public int minDistance;
	public int maxDistance;

	public CardSprite(byte cardOrdinal) {
		reset();
		faceUp = (0x80 & cardOrdinal) != 0;
		kind = (byte) (1 + ((cardOrdinal >> 4 & 3)));
		rank = (byte) (0xf & cardOrdinal);
	}

	public CardSprite(byte _rank, byte _suit, boolean up) {
		reset();
		faceUp = up;
		kind = _suit;
		rank = _rank;
	}

	public boolean isShownBy(SolitaireGame epoch) {
		// shownAt 0 means unset, as reset leaves it. Otherwise this is true while the game frame
		// has not passed shownAt.
		return shownAt != 0 && shownAt >= epoch.frame;
	}

	public boolean isShowingAt(SolitaireGame epoch) {
		// Both bounds are strict. With shownAt 10 and duration 5, it is true for frames 11 to 14.
		return shownAt != 0 && epoch.frame > shownAt
				&& epoch.frame < shownAt + duration;
	}

	/**
	 * Decoded kinds range from 1 to 4. This splits them into {1,4} and {2,3}, as isMiddleKind
	 * does.
	 */
	public boolean isSuitOrJoker() {
		return (kind == 1 || kind == 4);
	}

	public boolean isFaceDown() {
		return !faceUp;
	}

	public boolean isFaceUp() {
		return faceUp;
	}

	public byte getRank() {
		return rank;
	}

	public boolean isMiddleKind() {
		return kind == 2 || kind == 3;
	}

	public boolean sameSpecialness(CardSprite card) {
		return isSuitOrJoker() == card.isSuitOrJoker();
	}

	public boolean sameKind(CardSprite other) {
		return kind == other.kind;
	}

	public byte getKind() {
		return kind;
	}

	private void reset() {
		stamp = 0;
		faceUp = false;
		kind = 0;
		rank = 0;
		group = -1;
		shownAt = 0;
		active = false;
		order = 0;
		level = 0;
		owner = null;
		minDistance = 99999;
		maxDistance = 99999;
		locked = false;
	}

	public void hide() {
		faceUp = false;
	}

	public void show() {
		faceUp = true;
	}

	/**
	 * Packs the face-up flag, kind and rank into one byte.
	 */
	public byte pack() {
		byte ans = 0;
		ans |= rank;
		// A kind of 0, as reset leaves it, packs as 3 and decodes back as kind 4.
		ans |= ((kind - 1) & 3) << 4;
		ans |= faceUp ? 0x80 : 0;
		return ans;
	}
}
