/*
 * Keeps per-pile play statistics (attempts, turns, streaks, best score and time, four-entry best
 * tables, history and win counters) and updates them from finished games. recordResult applies one
 * result and reports whether the best score improved; resetStreak records a turn that breaks the
 * streak; totalScore sums engine stack counts for earlier piles.
 */
package com.pellerio.sol5;

class ScreenRenderer {
    public byte flagA;
    public int maxStreak;
    public int streak;
    public int attempts;
    public int turns;
    public int[] bestScores = new int[4];
    public int bestScore;
    public byte pileId;
    public int[] bestTimes = new int[4];
    public int bestTime;
    public int[] bestMoves = new int[4];
    public int bestRate;
    public int[] bestAux = new int[4];
    public int bestCount;
    public byte extraScore;
    public int[] history = new int[20];
    
    public byte flagB;
    
	public int limitA;
	public int limitB;

	// Six win counters of this slot, synced with the server as win_count (SyncRequest).
	public int firstCount;
	public int secondCount;
	public int thirdCount;
	public int fourthCount;
	public int fifthCount;
	public int sixthCount;

	/**
	 * Counts a turn but not an attempt, and zeroes only the current streak, so maxStreak is kept.
	 */
	public void resetStreak() {
		turns++;
		streak = 0;
	}

	public boolean recordResult(int i, int i1, int i2, int i3) {
		attempts++;
		turns++;
		for (int i4 = 0; i4 < 23; i4++) {
			int slotAttempts = GS60_Android_Main.game.dealSlots[i4].attempts;
		}
		// find the first slot of this pile, then walk the slots that belong to it
		int i4;
		for (i4 = 0; i4 < 23; i4++) {
			if (GS60_Android_Main.game.dealSlots[i4].pileId == pileId)
				break;
		}
		for (;; i4++) {
			if (i4 >= 23 || GS60_Android_Main.game.dealSlots[i4].pileId != pileId)
				break;
			int slotAttempts = GS60_Android_Main.game.dealSlots[i4].attempts;
		}
		streak++;
		if (streak > maxStreak)
			maxStreak = streak;
		if (bestTime == 0 || i1 < bestTime)
			bestTime = i1;
		boolean flag = false;
		// A new best score sets bit pileId-1 of the engine's flagBits; e.g. pileId 3 sets 1<<2 =
		// 4.
		if (i > bestScore) {
			GS60_Android_Main.game.flagBits |= 1 << (pileId - 1);
			bestScore = i;
			flag = true;
		}
		GS60_Android_Main.game.resetCache();
		// Each of the four entries is compared on its own, so one result can overwrite several,
		// and the engine field keeps the last index changed.
		for (int i5 = 0; i5 <= 3; i5++) {
			if (i > bestScores[i5]) {
				bestScores[i5] = i;
				GS60_Android_Main.game.abTestBanner = i5;
			}
			if (i1 < bestTimes[i5]) {
				bestTimes[i5] = i1;
				GS60_Android_Main.game.lastCardY = i5;
			}
			if (i2 < bestMoves[i5]) {
				bestMoves[i5] = i2;
				GS60_Android_Main.game.dataVersion = i5;
			}
			if (i3 < bestAux[i5]) {
				bestAux[i5] = i3;
				GS60_Android_Main.game.lastPhaseIndex = i5;
			}
		}
		return flag;
	}

	public int totalScore() {
		int i = 0;
		// Sums the first pileId-1 stack counts; e.g. pileId 3 adds stackCounts[0] and [1], then
		// extraScore.
		for (int j = 0; j < pileId - 1; j++)
			i += GS60_Android_Main.game.stackCounts[j];

		return i + extraScore;
	}

	public static void prepare() {
	}
}
