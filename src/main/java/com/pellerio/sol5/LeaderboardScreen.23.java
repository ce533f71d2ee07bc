package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
	public int activeTab;
	public int slotIndex;

	Animation allTimeBestAnim;
	public int unitSize;

	public boolean autoPlay;

	public BitmapTexture actionButton;
	public BitmapTexture cachedImage;
	int[][] cardValues;
	int[] dailyRankOf;
	long[][] altScores2;
	int[][] currentSizes;
	int[][] cellWidths;
	int[] altSortCounts;
	public boolean visible;
	public boolean active2;
	public boolean isDirty2;
	public boolean active3;
	public int selectedIndex;
	public int selectedIndex2;
	public int pointerX;
	public int pointerY;
	public boolean dirty2;
	public BitmapTexture strokeImage;
	public BitmapTexture fillImage;
	public BitmapTexture actionButtonImage;

	/**
	 * Returns the height this block takes, which is contentHeight plus two hMargins. It returns 0
	 * when autoPlay is set, when gameState is not 2, or when the current slot is 0 with a
	 * non-positive size. It draws only when levelOver is true.
	 */
	public int drawResult(boolean levelOver, int x, int y, int width, int height, int gameState) {
		StringBuffer star = new StringBuffer(1024);
		if (!autoPlay && gameState == 2) {
			int[] sizes = currentSizes[activeTab];
			int slot = slotIndex;
			int size = sizes[slot];
			// This passes in every case except a non-positive size on slot 0.
			if (size <= 0 && slot != 0 || size > 0) {
				// Portrait sizes are scaled by aspect ratio (22937 is 1.4 in 14-bit fixed point)
				GameCanvas game = GS60_Android_Main.game;
				int screenWidth = game.screenWidth;
				int screenHeight = game.screenHeight;
				int marginUnits;
				if (screenWidth < screenHeight) {
					int scaled = unitSize * 25;
					int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth
							: (screenWidth << 14) / screenHeight;
					int counterJ = game.counterJ;
					marginUnits = scaled / ((aspect <= 22937 ? counterJ * 795 : counterJ * 765) / 2);
				} else {
					// The division happens before the multiply by counterJ / 2, so results
					// truncate to whole units. For example, unitSize 1000 and counterJ 2 give
					// 26000 / 996 = 26, then 26 * 2 / 2 = 26. counterJ must be nonzero, or every
					// divisor of this form is 0.
					marginUnits = unitSize * 26 / (game.counterJ * 996 / 2);
				}
				// hMargin subtracts 12/90 of the stroke image width so the margin excludes the
				// frame edge.
				int hMargin = (marginUnits - strokeImage.getWidth() * 12 / 90) * GS60_Android_Main.game.counterJ / 2;
				int fillWidth = fillImage.getWidth();
				int fillHeight = fillImage.getHeight();
				GameCanvas view = GS60_Android_Main.game;
				int viewWidth = view.screenWidth;
				int viewHeight = view.screenHeight;
				int padUnits = unitSize * 15 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? view.counterJ * 795 : view.counterJ * 765
						: view.counterJ * 996) / 2);
				int scale = view.counterJ;
				int boxPad = padUnits * scale / 2;
				int fontSize = unitSize * 45 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? scale * 795 : scale * 765
						: scale * 996) / 2) * scale / 2;
				int buttonMargin = unitSize * 14 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? scale * 795 : scale * 765
						: scale * 996) / 2) * scale / 2;
				int rowHeight = (viewWidth < viewHeight
						? unitSize * 18 / (((viewHeight > viewWidth ? (viewHeight << 14) / viewWidth
								: (viewWidth << 14) / viewHeight) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 18 / (scale * 996 / 2)) * scale / 2;
				// fontPad is 16% of the font size and is trimmed from both ends of the content
				// height.
				int fontPad = fontSize * 16 / 100;
				view.brush.setColor(0, paletteColor(5), 0);

				GameCanvas layout = GS60_Android_Main.game;
				int layoutWidth = layout.screenWidth;
				int layoutHeight = layout.screenHeight;
				boolean vertical = layoutWidth < layoutHeight;
				int buttonUnits = layoutWidth < layoutHeight
						? unitSize * 345 / (((layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth
								: (layoutWidth << 14) / layoutHeight) <= 22937 ? layout.counterJ * 795
										: layout.counterJ * 765) / 2)
						: unitSize * 300 / (layout.counterJ * 996 / 2);
				int layoutScale = layout.counterJ;
				int buttonWidth = buttonUnits * layoutScale / 2;
				int heightUnits;
				int heightDivisor;
				if (layoutWidth < layoutHeight) {
					heightUnits = unitSize * 104;
					heightDivisor = (layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth
							: (layoutWidth << 14) / layoutHeight) <= 22937 ? layoutScale * 795 : layoutScale * 765;
				} else {
					heightUnits = unitSize * 100;
					heightDivisor = layoutScale * 996;
				}
				int buttonHeight = heightUnits / (heightDivisor / 2) * layoutScale / 2;
				// star holds the message. It stays empty when cardRenderer.state is not 2.
				star.setLength(0);

				GameCanvas current = GS60_Android_Main.game;
				boolean showPlayButton;
				if (current.cardRenderer.state == 2) {
					int[] currentRow = currentSizes[activeTab];
					int currentSlot = slotIndex;
					if (currentRow[currentSlot] <= 0) {
						if (currentSlot != 0) {
							int curWidth = current.screenWidth;
							int curHeight = current.screenHeight;
							int widthUnits = unitSize * 300 / ((curWidth < curHeight
									? (curHeight > curWidth ? (curHeight << 14) / curWidth
											: (curWidth << 14) / curHeight) <= 22937 ? current.counterJ * 795
													: current.counterJ * 765
									: current.counterJ * 996) / 2);
							int curScale = current.counterJ;
							buttonWidth = widthUnits * curScale / 2;
							buttonHeight = (curWidth < curHeight
									? unitSize * 90 / (((curHeight > curWidth ? (curHeight << 14) / curWidth
											: (curWidth << 14) / curHeight) <= 22937 ? curScale * 795
													: curScale * 765) / 2)
									: unitSize * 90 / (curScale * 996 / 2)) * curScale / 2;
							star.append("Take the Lead!");
							GameCanvas marginView = GS60_Android_Main.game;
							int marginWidth = marginView.screenWidth;
							int marginHeight = marginView.screenHeight;
							int marginValue;
							if (marginWidth < marginHeight) {
								int scaled = unitSize * 16;
								int aspect = marginHeight > marginWidth ? (marginHeight << 14) / marginWidth
										: (marginWidth << 14) / marginHeight;
								int marginScale = marginView.counterJ;
								marginValue = scaled / ((aspect <= 22937 ? marginScale * 795 : marginScale * 765) / 2);
							} else {
								marginValue = unitSize * 16 / (marginView.counterJ * 996 / 2);
							}
							buttonMargin = marginValue * marginView.counterJ / 2;
							// "Take the Lead!" forces the vertical layout and replaces the button
							// size and margin computed above.
							vertical = true;
							showPlayButton = true;
						} else {
							showPlayButton = false;
						}
					} else {
						star.append("Solitaire is more fun with more friends!");
						showPlayButton = false;
					}
				} else {
					showPlayButton = false;
				}

				int textY = y + hMargin;
				GameCanvas textView = GS60_Android_Main.game;
				int textViewWidth = textView.screenWidth;
				int textViewHeight = textView.screenHeight;
				int textWidth = (textViewWidth < textViewHeight
						? unitSize * 480 / (((textViewHeight > textViewWidth ? (textViewHeight << 14) / textViewWidth
								: (textViewWidth << 14) / textViewHeight) <= 22937 ? textView.counterJ * 795
										: textView.counterJ * 765) / 2)
						: (!vertical ? 320 : 480) * unitSize / (textView.counterJ * 996 / 2)) * textView.counterJ / 2;
				String text = star.toString();
				int maxHeight = GS60_Android_Main.game.screenHeight;
				// The arithmetic shift rounds toward negative infinity. For example, fontSize 64
				// gives -2 and fontSize 65 gives -3.
				int lineSpacing = -fontSize >> 5;
				// This call supplies the text height that sizes the box. The same text and
				// arguments are drawn later inside the box.
				int textHeight = textView.drawScaledText(false, text, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0,
						1, -1, fontSize);

				// Textures load lazily and are reloaded only when missing or not yet loaded. The
				// light button is held on the game canvas rather than on this screen.
				if (actionButton == null || !actionButton.isLoaded()) {
					if (actionButton == null) {
						actionButton = new BitmapTexture();
					}
					actionButton.load("/m2_action_dark_btn.png");
				}
				BitmapTexture lightButton = GS60_Android_Main.game.actionButton;
				if (lightButton == null || !lightButton.isLoaded()) {
					GameCanvas owner = GS60_Android_Main.game;
					if (owner.actionButton == null) {
						owner.actionButton = new BitmapTexture();
					}
					GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
				}

				// For example, in vertical layout with textHeight 100, buttonHeight 50, rowHeight
				// 20, buttonMargin 10 and fontPad 5, this gives 100 + 50 + (60 - 20) - 10 = 180. A
				// zero buttonHeight uses two plain rows instead.
				int contentHeight = (vertical
						? textHeight + buttonHeight
								+ (buttonHeight == 0 ? rowHeight * 2 : rowHeight * 3 - buttonMargin * 2)
						: rowHeight * 2 + textHeight) - fontPad * 2;
				int doublePad = boxPad * 2;
				int boxHeight = contentHeight + doublePad;
				int boxWidth = width + doublePad;
				int boxX = x - boxPad;
				int boxY = textY - boxPad;
				int bottomPad;
				// When levelOver is false nothing is drawn, yet the same height is returned either
				// way.
				if (!levelOver) {
					bottomPad = hMargin * 2;
				} else {
					GameCanvas canvas = GS60_Android_Main.game;
					// The fill is drawn at alpha 178, about 70% of 255. Alpha must return to 255
					// before the stroke, or the stroke and later draws stay translucent.
					canvas.renderer.alpha = 178;
					canvas.measureSpriteAlt(fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight,
							fillWidth / 3, fillHeight / 4, 0, 0, 1, paletteColor(0));
					GS60_Android_Main.game.renderer.alpha = 255;
					int strokeWidth = strokeImage.getWidth();
					int strokeHeight = strokeImage.getHeight();
					GS60_Android_Main.game.measureSpriteAlt(strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth,
							strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, paletteColor(0));
					int textX;
					if (vertical) {
						textX = boxX + boxWidth / 2;
					} else {
						// In horizontal layout the text sits in its own column and the button is
						// placed to its right, both centred vertically in the box.
						textX = x + textWidth / 2 + strokeWidth * 8 / 128;
					}
					int textTop;
					if (vertical) {
						textTop = textY + rowHeight - fontPad;
					} else {
						textTop = boxY + (boxHeight - textHeight) / 2;
					}
					GS60_Android_Main.game.drawScaledText(true, star.toString(), textX, textTop, textWidth,
							GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
					int buttonX;
					int buttonY;
					if (vertical) {
						buttonX = textX - buttonWidth / 2;
						buttonY = textTop + (textHeight + rowHeight - fontPad - buttonMargin);
					} else {
						buttonX = textX + textWidth / 2 + strokeWidth * 4 / 128;
						buttonY = boxY + (boxHeight - buttonHeight) / 2;
					}
					if (showPlayButton) {
						GS60_Android_Main.game.renderer.clipAndDraw(boxX, boxY, boxWidth, boxHeight, 70119, 792);
						GameCanvas hitView = GS60_Android_Main.game;
						boolean touching = false;
						// gameOver2 records whether the active pointer lies inside the box,
						// shifted by offsetX/offsetY, with edges inclusive. It is false when the
						// view is not active.
						if (hitView.active) {
							int px = hitView.bonus;
							int offX = hitView.offsetX;
							if (px >= boxX - offX && px <= boxX - offX + boxWidth) {
								int py = hitView.moveCount2;
								int offY = hitView.offsetY;
								touching = py >= boxY - offY && py <= boxY - offY + boxHeight;
							}
						}
						hitView.gameOver2 = touching;
						hitView.brush.setColor(0, 5251842, 0);
						GS60_Android_Main.game.layoutActionButton("Play Now!", 70119, 50, buttonX, buttonY, buttonWidth,
								buttonHeight, buttonWidth * 7 / 10, buttonHeight * 58 / 100, -buttonHeight * 1 / 100,
								true, true);
					} else {
						GameCanvas drawView = GS60_Android_Main.game;
						Renderer renderer = drawView.renderer;
						boolean playing = drawView.animator.isPlaying();
						int playingFrame = 70012;
						renderer.clipAndDraw(boxX, boxY, boxWidth, boxHeight, playing ? 70012 : 70011, 792);
						GameCanvas hitView = GS60_Android_Main.game;
						boolean touching = false;
						if (hitView.active) {
							int px = hitView.bonus;
							int offX = hitView.offsetX;
							if (px >= boxX - offX && px <= boxX - offX + boxWidth) {
								int py = hitView.moveCount2;
								int offY = hitView.offsetY;
								touching = py >= boxY - offY && py <= boxY - offY + boxHeight;
							}
						}
						hitView.gameOver2 = touching;
						// The login button is drawn at 90% of the computed button height.
						drawLoginButton(buttonX, buttonY, buttonWidth, buttonHeight * 9 / 10,
								!hitView.animator.isPlaying() ? 70011 : playingFrame);
					}
					bottomPad = hMargin * 2;
				}
				return contentHeight + bottomPad;
			}
		}
		return 0;
	}

}
