/*
 * Plays a paged, scripted tutorial over the active solitaire board, driven by a JSON script that
 * start() loads and selects by game and variant index. Each page holds startup, idle and shutdown
 * step lists whose numbered commands load cards, set pile values and states, place arrows and
 * highlights, build popups through the particle system, start a pointing-hand hint or block input.
 * runSteps walks a list until a delay or a hint halts it. draw() advances the idle list, loads
 * images on demand and paints the overlays and pager, while onButton() changes page through
 * goToPage(). draw() relies on the idleSteps that goToPage() sets, so start() must come first.
 */
package com.pellerio.sol5;

class TutorialPlayer
{
/**
 * Index of the next step in the list being run; it survives between runSteps calls, so a list
 * paused by a delay resumes at the following step.
 */
private int step;
/**
 * Handle returned by particleSystem.openFrame; showPopup removes the previous frame before opening
 * a new one, and stop removes it.
 */
private int popupHandle;
/**
 * Holds screenHeight > screenWidth as last measured; checkOrientation calls layoutPanel when the
 * current comparison differs.
 */
private boolean landscape;
public boolean blocked;
/**
 * Popup box in screen pixels, set by layoutPanel including its inflate margins; drawControls also
 * places the pager buttons from it.
 */
private int boxX,boxY,boxW,boxH;
public int padX,padY,contentW,contentH;
/**
 * Thickness of the control strip along the bottom of the screen; drawControls draws the buttons
 * and dots at screenHeight-panelSize.
 */
private int panelSize;
/**
 * Textures are created and loaded on demand in draw() and released in releaseImages().
 */
public BitmapTexture arrowImage,forwardImage,backImage,closeImage;
public BitmapTexture currentDotImage,otherDotImage,handImage;
/**
 * highlightFill is the next free slot in highlightPiles; it returns to zero together with
 * highlightCount.
 */
private int highlightCount,gameIndex,highlightFill;
private int variantIndex;
private JsonNode tutorial,game,variant;
private JsonNode page,sizing,idleSteps;
private int colorCount;
/**
 * Packed RGB values indexed by the colour numbers used in the script.
 */
private int colors[];
/**
 * Milliseconds still to wait before runSteps runs the next step.
 */
private int delay;
private boolean hinting;
/**
 * Counts down from 1000 set by startHint; animateHand picks the hand's phase from its value.
 */
private int hintTimer;
/**
 * hintPile of -1 means no pile was given, so the hand uses a position taken from game fields.
 */
private int hintPile,hintCard;
private int hintX,hintY;
private int titleColor,titleSize,bodyColor,bodySize;
private int separatorSize;
private int pageCount,pageIndex;
/**
 * Per-pile arrow state indexed by pile number, so script pile indexes must stay below 50.
 */
private boolean pileArrowOn[]=new boolean[50];
private int arrowColor[]=new int[50];
private int arrowDirection[]=new int[50];
/**
 * Up to 8 highlight groups, whose pile lists are packed together into highlightPiles, 32 entries
 * in total between clears.
 */
private int highlightColors[]=new int[8];
private int highlightStart[]=new int[8];
private int highlightLength[]=new int[8];
private int highlightPiles[]=new int[32];
/**
 * Set by command 11 and cleared on every page change.
 */
public boolean stateChanged;
public boolean active;
public boolean loading;

public TutorialPlayer()
{
tutorial=null;
stateChanged=false;
active=false;
loading=false;
}//----
private void goToPage(int pageNum)
{
// Resets all per-page overlay state, runs the old page's shutdown list, then the new page's
// startup list, dismisses open dialogs, and finally starts the idle list from step 0.
loading=true;
blocked=false;
// runSteps only counts delays down while the board reports busy, so the board is marked busy here
// and locked against play.
if(!GS60_Android_Main.game.activeSlot.isBusy())GS60_Android_Main.game.activeSlot.setBusy(true);
GS60_Android_Main.game.activeSlot.setLocked(true);
GS60_Android_Main.game.activeSlot.clearSelection();
GS60_Android_Main.game.activeSlot.piles.resetTicks();
stateChanged=false;
for(int i=0;i<50;i++)pileArrowOn[i]=false;
highlightCount=0;
highlightFill=0;
delay=0;
//Cancel any hint in progress
if(hinting)hinting=false;
loading=false;
// pageIndex is -1 on the first call from start(), when no page exists yet, so no shutdown list
// runs then.
if(pageIndex>=0&&page.hasChild("shutdown"))
{
step=0;
// With forever false the list runs at most once through, stopping early at a delay or hint.
runSteps(page.getChild("shutdown"),false);
}//--
GS60_Android_Main.game.activeSlot.skipDraw=false;
pageIndex=pageNum;
// page_list maps page positions to indexes into the game's shared pages; for example, page_list
// [3,0] with pageIndex 0 selects pages[3].
page=game.getChild("pages").getChildAt(variant.getChild("page_list").getChildAt(pageIndex).asInt());
if(page.hasChild("startup"))
{
step=0;
runSteps(page.getChild("startup"),false);
}//--
//Close any pending dialogs when we advance a page
while(GS60_Android_Main.game.pendingCalls.size()!=0)
{
	// Each pass dismisses the oldest pending call and then removes it, until the vector is empty.
	if(GS60_Android_Main.game.pendingCalls.size()!=0)
	{	GS60_Android_Main.game.dismissingCalls=true;
		GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
		GS60_Android_Main.game.pendingCalls.removeElementAt(0);
	}
}
idleSteps=page.getChild("idle");
step=0;
// The idle list runs with forever set, and draw() calls it again on every call, so it keeps
// cycling for as long as the page is shown.
runSteps(idleSteps,true);
}//end goToPage()
//======================================================================
private void drawControls()
{
// Buttons are 85% of panelSize, with a margin of half a button. The dots start at half that size
// plus one, and the gap between dots is half a dot.
double size=panelSize*0.85;
int arrowW=forwardImage.getWidth();
int dotW=currentDotImage.getWidth();
int arrowX1,arrowX2,arrowY,dotY;
int buttonSize=(int)size;
int margin=buttonSize/2;
int dotSize=(int)(size*50.0/100.0)+1;
int gapSize=dotSize/2;
int pagerWidth;
//Shrink the dots until they fit between the buttons
do
{
// Shrinks the dots by one pixel per pass until the spare width per gap reaches a sixth of a dot.
// For example, with panelSize 100, boxW 1000 and 5 pages, size is 85, margin 42 and dotSize 42 on
// the first pass, and pagerWidth is (1000-84-170-210)/6=89, which already passes.
dotSize--;
pagerWidth=(boxW-margin*2-buttonSize*2-pageCount*dotSize)/(pageCount+1);
}while(pagerWidth<dotSize/6);
// The gap between dots never exceeds the space left per gap; in the example 89 > 21, so the gap
// stays 21.
if(pagerWidth<=gapSize)gapSize=pagerWidth;
// Buttons and dots are each centred vertically inside the bottom strip.
arrowY=GS60_Android_Main.game.screenHeight-panelSize+(panelSize-buttonSize)/2;
dotY=GS60_Android_Main.game.screenHeight-panelSize+(panelSize-dotSize)/2;
//Fill in gutters
GS60_Android_Main.game.renderer.clipAndDraw(0,0,
	GS60_Android_Main.game.screenWidth/2,
	GS60_Android_Main.game.screenHeight,140100,24);
GS60_Android_Main.game.renderer.clipAndDraw(
	GS60_Android_Main.game.screenWidth/2,0,
	GS60_Android_Main.game.screenWidth/2,
	GS60_Android_Main.game.screenHeight,140101,24);
//Back button--
if(pageIndex>0)
{
// The back button appears only after the first page.
arrowX1=boxX+margin;
GS60_Android_Main.game.drawSprite(arrowX1,arrowY,buttonSize,buttonSize,arrowX1,arrowY,buttonSize,buttonSize,140100,50,buttonSize/3);
// Coordinates are shifted left by 14 bits, the fixed-point form every renderer call in this class
// uses. The source square uses forwardImage's width for every button.
GS60_Android_Main.game.renderer.drawQuadTextured(backImage,
	arrowX1<<14,arrowY<<14,
	(arrowX1+buttonSize)<<14,arrowY<<14,
	arrowX1<<14,(arrowY+buttonSize)<<14,
	(arrowX1+buttonSize)<<14,(arrowY+buttonSize)<<14,0,0,arrowW<<14,arrowW<<14,0xffffff,0,0,0);
GS60_Android_Main.game.renderer.popMatrix();
}//if pageIndex
//Forward button--
if(pageIndex<pageCount-1)
{
// The forward button sits one margin in from the box's right edge.
arrowX2=boxX+boxW-(margin+buttonSize);
GS60_Android_Main.game.drawSprite(arrowX2,arrowY,buttonSize,buttonSize,arrowX2,arrowY,buttonSize,buttonSize,140101,50,buttonSize/3);
GS60_Android_Main.game.renderer.drawQuadTextured(forwardImage,
	arrowX2<<14,arrowY<<14,
	(arrowX2+buttonSize)<<14,arrowY<<14,
	arrowX2<<14,(arrowY+buttonSize)<<14,
	(arrowX2+buttonSize)<<14,(arrowY+buttonSize)<<14,0,0,arrowW<<14,arrowW<<14,0xffffff,0,0,0);
GS60_Android_Main.game.renderer.popMatrix();
}else//last page: close button
{
// On the last page the close image takes the forward slot, and onButton turns that button into
// stop().
arrowX2=boxX+boxW-(margin+buttonSize);
GS60_Android_Main.game.drawSprite(arrowX2,arrowY,buttonSize,buttonSize,arrowX2,arrowY,buttonSize,buttonSize,140101,50,buttonSize/3);
GS60_Android_Main.game.renderer.drawQuadTextured(closeImage,
	arrowX2<<14,arrowY<<14,
	(arrowX2+buttonSize)<<14,arrowY<<14,
	arrowX2<<14,(arrowY+buttonSize)<<14,
	(arrowX2+buttonSize)<<14,(arrowY+buttonSize)<<14,0,0,arrowW<<14,arrowW<<14,0xffffff,0,0,0);
GS60_Android_Main.game.renderer.popMatrix();
}//if pageIndex
//Page control--
arrowX1=boxX+(boxW-(pageCount*dotSize+(pageCount-1)*gapSize))/2;
for(int i=0;i<pageCount;i++)
{
	arrowX2=arrowX1+(dotSize+gapSize)*i;
// Only the dot for the current page uses currentDotImage.
GS60_Android_Main.game.renderer.drawQuadTextured(i==pageIndex?currentDotImage:otherDotImage,
	arrowX2<<14,dotY<<14,
	(arrowX2+dotSize)<<14,dotY<<14,
	arrowX2<<14,(dotY+dotSize)<<14,
	(arrowX2+dotSize)<<14,(dotY+dotSize)<<14,0,0,dotW<<14,dotW<<14,0xffffff,0,0,0);
}
}//end drawControls()
//======================================================================
private void drawHighlights()
{
// For each group, finds the bounding box of every listed pile's first and top card, then frames it
// with four bars of thickness 8% of the card width, drawn just outside the box.
if(highlightCount>0)
{
int minX,maxX,minY,maxY;
int rx,ry,pileIndex,cardCount;
long result;
PileGroup ts=GS60_Android_Main.game.activeSlot.piles;
SpriteList sprites=GS60_Android_Main.game.activeSlot.sprites;
int w=GS60_Android_Main.game.activeSlot.cardWidth;
int h=GS60_Android_Main.game.activeSlot.cardHeight;
int thick=(w*8)/100;
CardPile pile;
Envelope anchor;
// The same cellPadding/offsetA shift is added to every board position in this class before it is
// drawn.
int tx=GS60_Android_Main.game.homeScreen.cellPadding;
int ty=GS60_Android_Main.game.homeScreen.offsetA;
for(int i=0;i<highlightCount;i++)
{
// Sentinels that the first card position always replaces.
maxX=-9999999;
maxY=-9999999;
minX=9999999;
minY=9999999;
for(int j=0;j<highlightLength[i];j++)
{
	pileIndex=highlightPiles[highlightStart[i]+j];
	pile=ts.getSlot(pileIndex);
	anchor=sprites.get(pileIndex);
	// computeOffset packs x in the high 32 bits and y in the low 32 bits of its long result.
	result=pile.computeOffset(GS60_Android_Main.game.activeSlot,pileIndex,anchor,0);
	rx=(int)(result>>32);
	ry=(int)(result);
	if(rx<minX)minX=rx;
	if(ry<minY)minY=ry;
	if((rx+w)>maxX)maxX=rx+w;
	if((ry+h)>maxY)maxY=ry+h;
	// An empty or single-card pile contributes only its card-0 position; longer piles add their
	// top card, which extends the box over a fanned pile.
	if((cardCount=pile.size())>1)
	{
		result=pile.computeOffset(GS60_Android_Main.game.activeSlot,pileIndex,sprites.get(pileIndex),
			cardCount-1);
		rx=(int)(result>>32);
		ry=(int)(result);
		if(rx<minX)minX=rx;
		if(ry<minY)minY=ry;
		if((rx+w)>maxX)maxX=rx+w;
		if((ry+h)>maxY)maxY=ry+h;
	}//--
}//for j---
GS60_Android_Main.game.setScroll2(highlightColors[i]);
// The top and bottom bars are widened by thick on each side to fill the corners, while the side
// bars span only the inner height. For example, with w=100, thick=8.
GS60_Android_Main.game.fillRect(tx+minX-thick,ty+minY-thick,
	maxX-minX+thick*2,thick);
GS60_Android_Main.game.fillRect(tx+minX-thick,ty+maxY,
	maxX-minX+thick*2,thick);
GS60_Android_Main.game.fillRect(tx+minX-thick,ty+minY,
	thick,maxY-minY);
GS60_Android_Main.game.fillRect(tx+maxX,ty+minY,
	thick,maxY-minY);
}//for i----
}//highlightCount
}//end drawHighlights()
//======================================================================
private void drawArrow(int direction,int x,int y,int color)
{
// The arrow image is a strip of four frames, one per direction. The source x is (direction*fw)<<14,
// since * binds tighter than <<.
int fw=arrowImage.getWidth()/4;
int fh=arrowImage.getHeight();
SolitaireGame slot=GS60_Android_Main.game.activeSlot;
// Frame size is scaled by card size relative to altOffsetX/Y and enlarged 30%; drawArrows repeats
// this formula to position arrows, so the two must change together.
int w=(int)(1.3F*(float)fw*slot.cardWidth/GS60_Android_Main.game.altOffsetX);
int h=(int)(1.3F*(float)fh*slot.cardHeight/GS60_Android_Main.game.altOffsetY);
GS60_Android_Main.game.renderer.drawQuadTextured(arrowImage,
	x<<14,y<<14,
	(x+w)<<14,y<<14,
	x<<14,(y+h)<<14,
	(x+w)<<14,(y+h)<<14,direction*fw<<14,0,fw<<14,fh<<14,color,0,0,0);
}//end drawArrow
//======================================================================
private void animateHand()
{
int alpha;
int x2,y2;
int spanX,spanY;
int w,h;
long result;
// Hint timeline as hintTimer falls from 1000 by counterG per call: above 834 the hand fades in,
// between 600 and 400 it is drawn smaller, on the call that crosses 400 a press is simulated at
// the hand, below 400 the hand stays still, and below 166 it fades out.
if(hinting)
{
if(16<GS60_Android_Main.game.animStep)GS60_Android_Main.game.animStep=16;
// Once the timer has reached 0, the next call ends the hint unless the board reports finished,
// which lets runSteps continue.
if(hintTimer>0)
{
int oldTimer=hintTimer;
hintTimer-=GS60_Android_Main.game.counterG;
if(hintTimer<0)hintTimer=0;
boolean clearToRelease=hintTimer<400;
boolean releasing=oldTimer>400&&hintTimer<=400;
boolean dragging=hintTimer<600&&hintTimer>400;
int handX,handY;
// After the release call the stored position is reused. Before and during it, the position is
// recomputed on each call, so it follows board layout changes.
if(
clearToRelease
&&
!releasing
)
{
handX=hintX;
handY=hintY;
}else if(hintPile<0)
{
handX=GS60_Android_Main.game.centerX+GS60_Android_Main.game.hintTimer/2;
handY=GS60_Android_Main.game.gameCount+GS60_Android_Main.game.anchorY/2;
hintX=handX;
hintY=handY;
}else//point at the hinted card
{
w=GS60_Android_Main.game.activeSlot.cardWidth;
h=GS60_Android_Main.game.activeSlot.cardHeight;
PileGroup pa=GS60_Android_Main.game.activeSlot.piles;
SpriteList sprites=GS60_Android_Main.game.activeSlot.sprites;
CardPile pile=pa.getSlot(hintPile);
// Points at the centre of the visible part of the card. When a card lies on top, only the strip up
// to that card counts; for example, cards at y=200 and y=230 give h=30 and a centre at y=215.
result=pile.computeOffset(GS60_Android_Main.game.activeSlot,hintPile,sprites.get(hintPile),hintCard);
x2=(int)(result>>32);
y2=(int)(result);
if(pile.size()>hintCard+1)
{
	result=pile.computeOffset(GS60_Android_Main.game.activeSlot,hintPile,sprites.get(hintPile),hintCard+1);
	spanX=(int)(result>>32);
	spanY=(int)(result);
	// Only an axis along which the pile fans replaces the full card width or height.
	if(spanX!=x2)w=spanX-x2;
	if(spanY!=y2)h=spanY-y2;
}//if cardCount
x2+=w/2;
y2+=h/2;
x2+=GS60_Android_Main.game.homeScreen.cellPadding;
y2+=GS60_Android_Main.game.homeScreen.offsetA;
handX=hintX=x2;
handY=hintY=y2;
}//if timer
// Fixed-point 14-bit scale that makes the hand as wide as a card, then 140% of that. For example,
// a 100-pixel card and a 200-pixel hand give 8192, then 11468.
int handSize=((GS60_Android_Main.game.activeSlot.cardWidth<<14)/(handImage.getWidth()));
handSize=(140*handSize)/100;
// Multiplies by 15073/16384, about 0.92, while dragging.
if(dragging)handSize=(int)(((long)handSize*15073)>>14);
alpha=255;
// Fades over the first and last 166 timer units; for example, a timer of 900 gives
// 255*100/166=153.
if(hintTimer<166)
{
	alpha=alpha*(hintTimer)/166;
}else if(hintTimer>834)
{
	alpha=alpha*(1000-hintTimer)/166;
}//if hintTimer
// The renderer's alpha is changed only when the hand is not opaque, and is set back to 255 right
// after drawing.
if(alpha!=255)GS60_Android_Main.game.renderer.alpha=alpha;
// The scale is applied around the hand point, and the image is offset so that its horizontal
// centre, 11/122 of its height from the top, lands on that point.
GS60_Android_Main.game.renderer.transform(handSize,handSize,handX<<14,handY<<14,0);
GS60_Android_Main.game.renderer.drawTexture(handImage,
	handX-handImage.getWidth()/2,
	handY-handImage.getHeight()*11/122,
	0xffffff,0);
GS60_Android_Main.game.renderer.popMatrix();
if(alpha!=255)GS60_Android_Main.game.renderer.alpha=255;
if(releasing)
{
	// Temporarily moves the pointer to the hand and raises the animating flag, runs setMode(0)
	// then setMode(2) with drawing off, and then restores all three saved values, so the real
	// pointer state is left as it was.
	boolean swapAnimating=GS60_Android_Main.game.animating;
	int swapMagicA=GS60_Android_Main.game.pointerX;
	int swapMagicB=GS60_Android_Main.game.pointerY;
	GS60_Android_Main.game.animating=true;
	GS60_Android_Main.game.pointerX=handX;
	GS60_Android_Main.game.pointerY=handY;
	GS60_Android_Main.game.activeSlot.drawEnabled=false;
	GS60_Android_Main.game.activeSlot.setMode(0);
	GS60_Android_Main.game.activeSlot.setMode(2);
	GS60_Android_Main.game.activeSlot.drawEnabled=true;
	GS60_Android_Main.game.animating=swapAnimating;
	GS60_Android_Main.game.pointerX=swapMagicA;
	GS60_Android_Main.game.pointerY=swapMagicB;
}//if releasing
}else if(!GS60_Android_Main.game.activeSlot.finished)hinting=false;
}//if hinting
}//end animateHand();
//==================================================================
private boolean isExcluded(JsonNode entry)
{
// Entries without a "variant" list apply to every variant. Otherwise the list is scanned from its
// last element down, and the entry is excluded unless variantIndex appears; for example, the list
// [0,2] excludes variant 1.
boolean include;
int index;
JsonNode excludeList;
if(entry.hasChild("variant"))
{
include=false;
excludeList=entry.getChild("variant");
index=excludeList.asInt()-1;
while(index>=0)
{
	if(excludeList.getChildAt(index).asInt()==variantIndex)
	{
		include=true;
		break;
	}else index--;
}//---
}else include=true;
return(!include);
}//end isExcluded();
//======================================================================
private void layoutPanel()
{
int gsize,psize;
int aspect,bestAspect,aspectValue;
int pad;
int hudMagic;
// HUD flags are swapped to 15 for the layout and then restored from the returned value at the end.
hudMagic=GS60_Android_Main.game.setHudFlags(15,false);
landscape=(GS60_Android_Main.game.screenHeight>GS60_Android_Main.game.screenWidth);
if(landscape)
{
// The control strip takes 11% or 13.5% of the width or height, depending on flagC0.
panelSize=(GS60_Android_Main.game.screenWidth*
	(GS60_Android_Main.game.flagC0?110:135))/1000;
}else
{
panelSize=(GS60_Android_Main.game.screenHeight*
	(GS60_Android_Main.game.flagC0?110:135))/1000;
}//if landscape
// Screen aspect in thousandths, so 1920x1080 gives 1777. The sizing entry chosen is the one with
// the largest aspect not above this, so entries 1333, 1777 and 2000 pick 1777. With no match,
// gsize and psize stay 199.
aspect=(GS60_Android_Main.game.screenWidth*1000)/GS60_Android_Main.game.screenHeight;
gsize=psize=199;
bestAspect=-1;
for(int i=0;i<sizing.asInt();i++)
{
	JsonNode blob=sizing.getChildAt(i);
	aspectValue=blob.getChild("aspect").asInt();
	if(aspectValue<=aspect&&aspectValue>bestAspect)
	{
		gsize=blob.getChild("gsize").asInt();
		psize=blob.getChild("psize").asInt();
		bestAspect=aspectValue;
	}//--
}//for i-----
// The padding is 20% of the strip size.
pad=(panelSize*20)/100;
// When height exceeds width, the box spans the full width above the strip, with psize thousandths
// of the remaining height. Otherwise it sits at the right edge, psize thousandths of the width
// wide, and reaches down to the strip.
if(landscape)
{
	contentW=GS60_Android_Main.game.screenWidth-pad*2;
	padX=pad;
	contentH=((GS60_Android_Main.game.screenHeight-panelSize)-pad)*gsize/1000;
	padY=pad;
	boxW=GS60_Android_Main.game.screenWidth;
	boxX=0;
	boxH=((GS60_Android_Main.game.screenHeight-panelSize)*psize)/1000;
	boxY=GS60_Android_Main.game.screenHeight-panelSize-boxH;
}else//---
{
	contentW=(GS60_Android_Main.game.screenWidth*gsize/1000)-pad;
	padX=pad;
	contentH=GS60_Android_Main.game.screenHeight-pad*2;
	padY=pad;
	boxW=(GS60_Android_Main.game.screenWidth*psize)/1000;
	boxX=GS60_Android_Main.game.screenWidth-boxW;
	boxH=GS60_Android_Main.game.screenHeight-panelSize;
	boxY=0;
}//--
int inflateX,inflateY;
if(landscape)
{
	inflateX=(GS60_Android_Main.game.screenWidth*40)/1000;
	inflateY=(GS60_Android_Main.game.screenWidth*20)/1000;
}else//---
{
	inflateX=(GS60_Android_Main.game.screenHeight*40)/1000;
	inflateY=(GS60_Android_Main.game.screenHeight*20)/1000;
}//---
// Grows the box on every side by 4% (x) and 2% (y) of one screen dimension; for example, a width
// of 1080 gives 43 and 21, so the box widens by 86.
boxX-=inflateX;
boxY-=inflateY;
boxW+=inflateX*2;
boxH+=inflateY*2;
// Resends the box to the popup frame so an open popup follows the new layout.
GS60_Android_Main.game.particleSystem.dispatchToFrame(popupHandle,boxX,boxY,boxW,boxH);
GS60_Android_Main.game.setHudFlags(hudMagic,true);
}//end layoutPanel()
//======================================================================
private void runSteps(JsonNode steps,boolean forever)
{
int stepCount;
// The node's asInt gives its child count, here the number of steps; an empty list does nothing.
stepCount=steps.asInt();
if(stepCount==0)return;
//We just run steps until we hit a delay
//The delay only counts down while the game is busy, not animating, not finished and no hint is showing
if(!(GS60_Android_Main.game.activeSlot.isAnimating()||
	GS60_Android_Main.game.activeSlot.finished||
	!GS60_Android_Main.game.activeSlot.isBusy()||
	hinting))
{
// delay drops by hintCount2 on each call, never below zero.
if(delay>0)
{
	delay-=GS60_Android_Main.game.hintCount2;
	if(delay<0)delay=0;
}//if delay
}//if needed
//Now run steps until we hit one with a delay
do
{
// runStep sets delay, and step still advances past that step, so the next call resumes after it.
// For example, with [loadCards, delay 500, arrows], the first call runs steps 0 and 1 and leaves
// step at 2.
if(delay>0)break;
if(hinting)break;
// resetTicks runs each time the list starts over from its first step.
if(step==0)GS60_Android_Main.game.activeSlot.piles.resetTicks();
runStep(steps.getChildAt(step),forever);
}while((step=(step+1)%stepCount)!=0||forever);
}//end runSteps
//==================================================================
private void runStep(JsonNode command,boolean forever)
{
int cmd;
// Each step starts with no delay, so only its own msec and delay_after count.
delay=0;
// Excluded steps also skip their delay_after.
if(isExcluded(command))return;
cmd=command.getChild("cmd").asInt();
// Command numbers not listed, such as 10, do nothing besides delay_after.
switch(cmd)
{
case 1://delay
	delay=command.getChild("msec").asInt();
	break;
case 2://loadCards
	{
	String cards=command.getChild("cards").asString();
	GS60_Android_Main.game.activeSlot.loadCards(cards);
	GS60_Android_Main.game.activeSlot.setInteractive(false);
	GS60_Android_Main.game.activeSlot.refresh();
	}break;
case 3://setPileArrows
	setPileArrows(command);
	break;
case 4://clearPileArrows
	clearPileArrows(command);
	break;
case 5://setPileStates
	setPileStates(command);
	break;
case 6://startHint
	startHint(command);
	break;
case 7://addHighlight
	addHighlight(command);
	break;
case 8://clearHighlights
	highlightCount=0;
	highlightFill=0;
	break;
case 9://showPopup
	showPopup(command);
	break;
case 11://setPileValue
	{
		GS60_Android_Main.game.activeSlot.setValue(
			command.getChild("index").asInt(),command.getChild("value").asInt());
		stateChanged=true;
		GS60_Android_Main.game.activeSlot.setInteractive(false);
		GS60_Android_Main.game.activeSlot.refreshState();
	}break;
case 12:
{
	// The value is stored as a byte, so only its low 8 bits are kept.
	GS60_Android_Main.game.activeSlot.piles.extras[command.getChild("index").asInt()]=
		(byte)command.getChild("value").asInt();
	GS60_Android_Main.game.activeSlot.setInteractive(false);
	GS60_Android_Main.game.activeSlot.refreshState();
	GS60_Android_Main.game.activeSlot.redraw();
	GS60_Android_Main.game.homeScreen.layoutBoard();
}break;
case 13://block
	blocked=true;
	break;
case 14://unblock
	blocked=false;
	break;
}
// delay_after adds to any msec delay; for example, msec 300 with delay_after 200 waits 500.
if(command.hasChild("delay_after"))delay+=command.getChild("delay_after").asInt();
}//end runStep()
//==================================================================
private void clearPileArrows(JsonNode command)
{
JsonNode ids;
int pileIndex;
// A "piles" list clears only the listed piles; without one, every pile's arrow is cleared.
if(command.hasChild("piles"))
{
ids=command.getChild("piles");
for(int i=0;i<ids.asInt();i++)
{
	pileIndex=ids.getChildAt(i).asInt();
	pileArrowOn[pileIndex]=false;
}//i-----
}else
{
	for(int i=0;i<50;i++)pileArrowOn[i]=false;
}//---
}//end clearPileArrows
//==================================================================
private void setPileArrows(JsonNode command)
{
int color;
int pileIndex;
JsonNode arrowPiles;
// Direction defaults to 2, which drawArrows draws below the pile.
int dir=2;
if(command.hasChild("dir"))dir=command.getChild("dir").asInt();
color=colors[command.getChild("color").asInt()];
arrowPiles=command.getChild("piles");
for(int k=0;k<arrowPiles.asInt();k++)
{
pileIndex=arrowPiles.getChildAt(k).asInt();
pileArrowOn[pileIndex]=true;
arrowColor[pileIndex]=color;
arrowDirection[pileIndex]=dir;
}//k----
}//end setPileArrows
//==================================================================
private void showPopup(JsonNode command)
{
int index;
int jus;
int size;
int flags;
boolean useLocalFlags;
int elementFlags;
JsonNode blob;
JsonNode elements;
int color;
String greek;
JsonNode text;
index=command.getChild("index").asInt();
useLocalFlags=false;
flags=0;
// A "flags" value on the command overrides the popup's own flags.
if(command.hasChild("flags"))
{
	flags=command.getChild("flags").asInt();
	useLocalFlags=true;
}//---
blob=game.getChild("popups").getChildAt(index);
if(!useLocalFlags&&blob.hasChild("flags"))flags=blob.getChild("flags").asInt();
elements=blob.getChild("elements");
// The previous popup frame is removed before a new one is opened with extra bits OR'd into its
// flags.
GS60_Android_Main.game.particleSystem.removeFrame(popupHandle,flags|16);
popupHandle=GS60_Android_Main.game.particleSystem.openFrame(0,flags|0x20|16|64|128|256);
GS60_Android_Main.game.particleSystem.setFrameFlags(0);
GS60_Android_Main.game.particleSystem.setFrameOffset(300);
int count=elements.asInt();
// Builds the popup from its elements in order, skipping those excluded for this variant and any
// unrecognised type. Size values go through setLastActionValue straight after their matching add
// call.
for(int i=0;i<count;i++)
{
blob=elements.getChildAt(i);
if(isExcluded(blob))continue;
greek=blob.getChild("type").asString();
if(greek.compareTo("text")==0)
{
text=blob.getChild("text");
greek=text.asString();
// Justification defaults to 1 for text, title and body.
jus=(blob.hasChild("fj")?blob.getChild("fj").asInt():1);
color=colors[blob.getChild("color").asInt()];
elementFlags=(blob.hasChild("flags")?blob.getChild("flags").asInt():0);
GS60_Android_Main.game.particleSystem.addText(greek,
	GS60_Android_Main.game.brush,
	color,
	jus,
	elementFlags);
if(blob.hasChild("size"))
{
	size=blob.getChild("size").asInt();
	GS60_Android_Main.game.particleSystem.setLastActionValue(size);
}//---
}else if(greek.compareTo("title")==0)//------------------------------------------------
{
text=blob.getChild("text");
greek=text.asString();
jus=(blob.hasChild("fj")?blob.getChild("fj").asInt():1);
// Titles are added with flag 8, use titleSize unless the element gives a size, and are followed by
// position element 4 sized by separatorSize.
GS60_Android_Main.game.particleSystem.addText(greek,
	GS60_Android_Main.game.brush,
	colors[titleColor],
	jus,
	8);
if(blob.hasChild("size"))
{
	size=blob.getChild("size").asInt();
	GS60_Android_Main.game.particleSystem.setLastActionValue(size);
}else GS60_Android_Main.game.particleSystem.setLastActionValue(titleSize);//---
GS60_Android_Main.game.particleSystem.addPosition(4,0);
GS60_Android_Main.game.particleSystem.setLastActionValue(separatorSize);
}else if(greek.compareTo("body")==0)//------------------------------------------------
{
text=blob.getChild("text");
greek=text.asString();
jus=(blob.hasChild("fj")?blob.getChild("fj").asInt():1);
int tcolor=bodyColor;
// A body's optional "color" is an index into colors, like bodyColor.
if(blob.hasChild("color"))tcolor=blob.getChild("color").asInt();
GS60_Android_Main.game.particleSystem.addText(greek,
	GS60_Android_Main.game.brush,
	colors[tcolor],
	jus,
	0);//flags
if(blob.hasChild("size"))
{
	size=blob.getChild("size").asInt();
	GS60_Android_Main.game.particleSystem.setLastActionValue(size);
}else GS60_Android_Main.game.particleSystem.setLastActionValue(bodySize);//---
}else if(greek.compareTo("graphic")==0)//------------------------------------------------
{
// Graphics default to index 3.
int which=3;
if(blob.hasChild("index"))which=blob.getChild("index").asInt();
elementFlags=(blob.hasChild("flags")?blob.getChild("flags").asInt():0);
GS60_Android_Main.game.particleSystem.addPosition(which,elementFlags);
GS60_Android_Main.game.particleSystem.setLastActionValue(separatorSize);
}else if(greek.compareTo("spacer")==0)//------------------------------------------------
{
// Spacers default to size 500.
size=500;
if(blob.hasChild("size"))size=blob.getChild("size").asInt();
elementFlags=(blob.hasChild("flags")?blob.getChild("flags").asInt():0);
GS60_Android_Main.game.particleSystem.addFlag(size,elementFlags);
}//if element
}//for i----
GS60_Android_Main.game.particleSystem.closeFrame();
GS60_Android_Main.game.particleSystem.dispatchToFrame(popupHandle,boxX,boxY,boxW,boxH);
}//end showPopup()
//======================================================================
private void addHighlight(JsonNode command)
{
JsonNode pilePile;
// Appends one group whose piles are packed after the previous groups. For example, [3,4] then [7]
// give starts 0 and 2, lengths 2 and 1, and highlightFill 3.
highlightColors[highlightCount]=
	colors[command.getChild("color").asInt()];
pilePile=command.getChild("piles");
highlightStart[highlightCount]=highlightFill;
highlightLength[highlightCount]=pilePile.asInt();
for(int i1=0;i1<pilePile.asInt();i1++)
{
	highlightPiles[highlightFill++]=
		pilePile.getChildAt(i1).asInt();
}//for i1---
highlightCount++;
}//end addHighlight
//======================================================================
private void setPileStates(JsonNode command)
{
JsonNode pilePile;
PileGroup pa=GS60_Android_Main.game.activeSlot.piles;
// With a non-empty list, every pile is first set to -1 and then the listed piles to 0; otherwise
// every pile gets -2.
if(command.hasChild("piles")&&command.getChild("piles").asInt()!=0)
{
pilePile=command.getChild("piles");
for(int i=0;i<pa.slotCount;i++)pa.slots[i].setState(-1);
for(int i=0;i<pilePile.asInt();i++)
{
	int pileIndex=pilePile.getChildAt(i).asInt();
	pa.slots[pileIndex].setState(0);
}//for i---
}else for(int i=0;i<pa.slotCount;i++)pa.slots[i].setState(-2);
}//end setPileStates
//==================================================================
private void startHint(JsonNode command)
{
int hintCount;
hintPile=-1;
hintCard=-1;
if(command.hasChild("pile"))
{
	hintPile=command.getChild("pile").asInt();
	// Without a card, the hint targets the top card, or card 0 in an empty pile.
	if(command.hasChild("card"))
	{
		hintCard=command.getChild("card").asInt();
	}else//if card
	{
		hintCount=GS60_Android_Main.game.activeSlot.piles.
			getSlot(hintPile).size();
		hintCard=(hintCount==0?0:hintCount-1);
	}//if card
}//if pile
// While hinting is set, runSteps runs no further steps until animateHand clears it.
hinting=true;
hintTimer=1000;
}//end startHint
//==================================================================
public void start(int myIndex,int myVariant)
{
int k;
gameIndex=myIndex;
variantIndex=myVariant;
active=true;
loading=true;
// Sets the bit for gameIndex+1; for example, game 2 sets bit 3, value 8.
GS60_Android_Main.game.fieldMask|=(1<<(gameIndex+1));
JsonParser jp=new JsonParser();
// A registered /dl_tutorial_v2.json is used in preference to /tutorial_v2.json.
if(AssetRegistry.hasAsset("/dl_tutorial_v2.json"))
{
tutorial=jp.parseText("/dl_tutorial_v2.json");
}else tutorial=jp.parseText("/tutorial_v2.json");
game=tutorial.getChild("games").getChildAt(gameIndex);
variant=game.getChild("variants").getChildAt(variantIndex);
idleSteps=null;
//Load sizing
if(game.hasChild("sizing"))
{
	sizing=game.getChild("sizing");
}else sizing=tutorial.getChild("sizing");
//Load colors
JsonNode crap=tutorial.getChild("colors");
colorCount=crap.asInt();
colors=new int[colorCount];
for(int i=0;i<colorCount;i++)
{	k=crap.getChildAt(i).asInt();
	// Keeps only the low 24 bits of each colour; for example, 0xFF336699 becomes 0x336699.
	colors[i]=((k>>16&255)<<16)+
		((k>>8&255)<<8)+(k&255);
}//----
titleColor=tutorial.getChild("title_color").asInt();
titleSize=tutorial.getChild("title_size").asInt();
bodyColor=tutorial.getChild("body_color").asInt();
bodySize=tutorial.getChild("body_size").asInt();
separatorSize=tutorial.getChild("separator_size").asInt();
//---
if(game.hasChild("title_color"))titleColor=game.getChild("title_color").asInt();
if(game.hasChild("title_size"))titleSize=game.getChild("title_size").asInt();
if(game.hasChild("body_color"))bodyColor=game.getChild("body_color").asInt();
if(game.hasChild("body_size"))bodySize=game.getChild("body_size").asInt();
if(game.hasChild("separator_size"))separatorSize=game.getChild("separator_size").asInt();
hinting=false;
popupHandle=0;
// -1 tells goToPage that no page exists yet.
pageIndex=-1;
pageCount=variant.getChild("page_list").asInt();
landscape=GS60_Android_Main.game.screenHeight>GS60_Android_Main.game.screenWidth;
layoutPanel();
GS60_Android_Main.game.updateMusic();
GS60_Android_Main.game.activeSlot.skipDraw=false;
goToPage(0);
}//end start();
//======================================================================
public void checkOrientation()
{
// Relays out only when the height-versus-width comparison flips.
if((GS60_Android_Main.game.screenHeight>GS60_Android_Main.game.screenWidth)!=landscape)
{
	layoutPanel();
}//if landscape
}//end checkOrientation
//======================================================================
public void stop()
{
blocked=false;
releaseImages();
tutorial=null;
GS60_Android_Main.game.particleSystem.removeFrame(popupHandle,16);//hide the popup
// isVictory is read before resetRound runs; when it is false, the game at gameIndex is loaded
// again.
boolean magic=GS60_Android_Main.game.isVictory;
GS60_Android_Main.game.activeSlot.resetRound();
GS60_Android_Main.game.activeSlot.drawEnabled=true;
// the board takes its input and its clock again (GameplayState.applyAutoMove started the tutorial)
GS60_Android_Main.game.activeSlot.menuActive=false;
GS60_Android_Main.game.activeSlot.beginSession();
if(!magic)GS60_Android_Main.game.loadGame(gameIndex);
GS60_Android_Main.game.updateMusic();
//Close any pending dialogs when we exit the tutorial
while(GS60_Android_Main.game.pendingCalls.size()!=0)
{
	// Each pass dismisses the oldest pending call and then removes it, until none remain.
	if(GS60_Android_Main.game.pendingCalls.size()!=0)
	{	GS60_Android_Main.game.dismissingCalls=true;
		GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
		GS60_Android_Main.game.pendingCalls.removeElementAt(0);
	}
}
// active is cleared last, after the board and dialogs are restored.
active=false;
}//end stop
//=======================================================================
public void drawArrows()
{
int arrowX,arrowY;
int arrowCount;
int arrowPadding;
int arrowW,arrowH;
CardPile pile;
long result;
SolitaireGame slot=GS60_Android_Main.game.activeSlot;
PileGroup ts=slot.piles;
SpriteList sprites=slot.sprites;
int pileIndex;
int w=GS60_Android_Main.game.activeSlot.cardWidth;
int h=GS60_Android_Main.game.activeSlot.cardHeight;
// Each arrow is anchored at the centre of the pile's top card, or card 0 when the pile is empty,
// and then moved one eighth of a card width away in its direction. Directions outside 0 to 3 draw
// nothing.
for(pileIndex=0;pileIndex<ts.slotCount;pileIndex++)
{
if(pileArrowOn[pileIndex])
{
pile=ts.getSlot(pileIndex);
arrowCount=pile.size();
result=pile.computeOffset(GS60_Android_Main.game.activeSlot,
	pileIndex,
	sprites.get(pileIndex),
	(arrowCount==0?0:arrowCount-1));
arrowX=(int)(result>>32)+GS60_Android_Main.game.homeScreen.cellPadding+w/2;
arrowY=(int)(result)+GS60_Android_Main.game.homeScreen.offsetA+h/2;
arrowW=arrowImage.getWidth()/4;
arrowH=arrowImage.getHeight();
arrowW=(int)(1.3F*(float)arrowW*w/GS60_Android_Main.game.altOffsetX);
arrowH=(int)(1.3F*(float)arrowH*h/GS60_Android_Main.game.altOffsetY);
arrowPadding=w/8;
switch(arrowDirection[pileIndex])
{
case 0://north
	drawArrow(0,arrowX-arrowW/2,arrowY-arrowH-arrowPadding,arrowColor[pileIndex]);
	break;
case 1://east
	drawArrow(1,arrowX+arrowPadding,arrowY-arrowH/2,arrowColor[pileIndex]);
	break;
case 2://south
	drawArrow(2,arrowX-arrowW/2,arrowY+arrowPadding,arrowColor[pileIndex]);
	break;
case 3://west
	drawArrow(3,arrowX-arrowW-arrowPadding,arrowY-arrowH/2,arrowColor[pileIndex]);
	break;
}//switch direction
}//if arrowOn
}//for pileIndex
}//end drawArrows()
//======================================================================
public void onButton(int tutorialButtonIndex)
{
// Back and first-page do nothing on the first page, and last-page does nothing on the last page.
// Forward on the last page ends the tutorial; other ids are ignored.
switch(tutorialButtonIndex)
{
case 140100: //back
	if(pageIndex>0)goToPage(pageIndex-1);
	break;
case 140101: //forward
	if(pageIndex==pageCount-1)
	{
		stop();
	}else goToPage(pageIndex+1);
	break;
case 140102: //first page
	if(pageIndex>0)goToPage(0);
	break;
case 140103: //last page
	if(pageIndex<pageCount-1)goToPage(pageCount-1);
	break;
}
}//end onButton();
//======================================================================
public void draw()
{
// Idle steps run before painting, so their effects show in the same call.
runSteps(idleSteps,true);
// Each texture is created once and loaded again whenever isLoaded() reports false, such as after
// releaseImages().
if(arrowImage==null||!arrowImage.isLoaded())
{
	if(arrowImage==null)arrowImage=new BitmapTexture();
	arrowImage.load("/m2_tutorial_arrow.png");
}//end !arrowImage
if(forwardImage==null||!forwardImage.isLoaded())
{
	if(forwardImage==null)forwardImage=new BitmapTexture();
	forwardImage.load("/m2_tutorial_button_forward.png");
}//end !forwardImage
if(backImage==null||!backImage.isLoaded())
{
	if(backImage==null)backImage=new BitmapTexture();
	backImage.load("/m2_tutorial_button_back.png");
}//end !backImage
if(closeImage==null||!closeImage.isLoaded())
{
	if(closeImage==null)closeImage=new BitmapTexture();
	closeImage.load("/m2_tutorial_button_x.png");
}//end !closeImage
if(currentDotImage==null||!currentDotImage.isLoaded())
{
	if(currentDotImage==null)currentDotImage=new BitmapTexture();
	currentDotImage.load("/m2_tutorial_pagedot_current_page.png");
}//end !currentDotImage
if(otherDotImage==null||!otherDotImage.isLoaded())
{
	if(otherDotImage==null)otherDotImage=new BitmapTexture();
	otherDotImage.load("/m2_tutorial_pagedot_other_page.png");
}//end !otherDotImage
if(handImage==null||!handImage.isLoaded())
{
	if(handImage==null)handImage=new BitmapTexture();
	handImage.load("/m2_tutorial_hand.png");
}//end !handImage
int hudMagic;
// Later items are painted over earlier ones: highlights, arrows, the first pending dialog, the
// hand, the controls, then slot 128 when a banner is showing.
hudMagic=GS60_Android_Main.game.setHudFlags(15,false);
drawHighlights();
drawArrows();
if(GS60_Android_Main.game.pendingCalls.size()!=0)
{
	GS60_Android_Main.game.pendingCalls.firstElement().draw();
}//if pendingCalls
animateHand();
drawControls();
if(GS60_Android_Main.game.gameState.isBannerShowing())GS60_Android_Main.game.drawSlot(128);
GS60_Android_Main.game.setHudFlags(hudMagic,true);
}//end draw
//======================================================================
public void releaseImages()
{
// The texture objects are kept, so draw() can load them again.
if(arrowImage!=null)arrowImage.release();
if(forwardImage!=null)forwardImage.release();
if(backImage!=null)backImage.release();
if(closeImage!=null)closeImage.release();
if(currentDotImage!=null)currentDotImage.release();
if(otherDotImage!=null)otherDotImage.release();
if(handImage!=null)handImage.release();
}//end releaseImages
}//end class TutorialPlayer
