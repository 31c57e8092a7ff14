/*
 * Runs a full-screen game canvas whose own thread loops forever. Each pass paints the current
 * screen's background, updates it from polled keys and timers, paints its foreground and soft-key
 * labels, then flushes and sleeps. The int field state picks the screen: 21 and 22 fade two logos,
 * 10 is a six-entry menu, 1 counts time since a saved reference date, 2 grows a random footprint
 * trail, 11 picks a target for the shooter in 3, 4 and 5 scroll text, and 6 confirms exit.
 * keyPressed and keyReleased run on the event thread and change fields that the loop reads on its
 * next pass.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class HeartBreakCanvas extends GameCanvas implements Runnable {

    /**
     * Images are loaded once in the constructor. Several are sprite strips: the loop sets a clip
     * rectangle one cell in size and draws the whole strip shifted so that only the wanted cell
     * lands inside the clip.
     */
    private Image logoImage1;
    private Image logoImage2;
    private Image arrow;
    private Image cover;
    private Image head;
    private Image backImage;
    private Image menuStr;
    private Image numberImage;
    private Image imageStr;
    private Image softRight;
    private Image softLeft;
    private Image exitImage;
    private Image dayImage;
    private Image select;
    private Image optionImage;
    private Image frame1Image;
    private Image frame2Image;
    private Image frame3Image;
    private Image targetImage;
    private Image facialImage;
    private Image select2Image;
    private Image frame4Image;
    /**
     * Shown in state 4 after Util.wrapText breaks it into lines no wider than wrapWidth; the
     * newlines mark its lines.
     */
    private String aboutText =
            "Heart Break Therapy v1.0\n" +
            "Mobile Application\n" +
            "Copyright, 2009\n" +
            "Acme Mobile Works\n" +
            "www.acme-mobile.example\n" +
            "All rights reserved.\n";
    /**
     * Shown in state 5, wrapped the same way as aboutText when that menu entry is chosen.
     */
    private String helpText =
            "Three mini-apps in one to give fleeting distraction " +
            "and relief for any forlorn heart.\n" +
            "Attach your own meaning to the Timer, Footprint or " +
            "Shooter mode to use as you deem fit.\n";
    /**
     * Holds the wrapped lines of the About or Help text. It is rebuilt each time state 4 or 5 is
     * entered from the menu, and each line takes 3/2 of a font height on screen.
     */
    private Vector lines = new Vector();
    /**
     * Kept between 0 and the wrapped text height minus viewHeight by the key poll in states 4 and
     * 5, and reset to 0 on each entry.
     */
    private int scrollY = 0;        //HELP/ABOUT SCROLL OFFSET ON 'Y' AXIS
    /**
     * Pixels moved per loop pass while UP or DOWN is held on a text screen.
     */
    private int scrollStep = Config.scrollStep;
    private int wrapWidth = Config.wrapWidth;
    /**
     * Height of the text clip window, also used to work out how far the text may scroll.
     */
    private int viewHeight = Config.viewHeight;
    /**
     * The text frame is drawn this many pixels right of centre while each text line is drawn the
     * same amount left of centre.
     */
    private int offsetX = 10;
    /**
     * Epoch milliseconds of the reference date; the day counter is (now - startTime) / 86400000.
     */
    private long startTime = 0;
    /**
     * Scratch value, recomputed from startTime on every timer frame before the day count is taken.
     */
    private long elapsedTime = 0;
    private int screenWidth = Config.screenWidth;
    private int screenHeight = Config.screenHeight;
    private int menuY = Config.menuY;
    private int gridCols = Config.gridCols;
    private int gridRows = Config.gridRows;
    private static Font font = Config.font;
    /**
     * Logo fade counter that runs 0 up to 15 and back down to 0; a grid cell stays covered in
     * white while its value exceeds fadeStep.
     */
    private int fadeStep = 0;
    /**
     * Each cell gets a random value from Util.randomInt(0, 15) in the constructor, so the logo
     * cells uncover and recover in a random order.
     */
    private int[][] grid = new int[gridRows][gridCols];
    /**
     * Starts at 21 so the first logo shows first; the menu sets it from its selected entry, with 3
     * replaced by 11.
     */
    private int state;      //CURRENT PROGRAM STATE
    /**
     * Wraps over 0..2 with left and right in state 11. In state 3 it picks the target cell and the
     * range for the face frame.
     */
    private int selIndex = 0;       //SELECTED TARGET
    private boolean pressed = false;        //TARGET CHOICE KEY HELD DOWN
    private boolean fire = false;           //SHOT FIRED, PICK A NEW FACE FRAME
    /**
     * Cell of the eight-cell facialImage strip drawn in state 3.
     */
    private int targetFrame = 0;
    private int screenMode = 11;   //1-TIMER VIEW, 11-OPTION LIST, 14-DATE/TIME EDITOR
    /**
     * Set by keyPressed and cleared by keyReleased in the menu; while set, the arrow is drawn from
     * its pressed cell.
     */
    private boolean upPressed = false;
    private boolean downPressed = false;
    /**
     * Menu strip entry (1..6) shown in the middle of the three visible rows.
     */
    private int menuRow;
    /**
     * Which of the three visible menu rows (0..2) holds the highlight bar.
     */
    private int menuSlot;
    /**
     * Highlighted item (0..2) of the timer option list; up and down wrap it.
     */
    private int subIndex = 0;
    /**
     * Vertical step between the rows of the timer screen.
     */
    private int lineStep = Config.rowHeight;

    /**
     * Editor date fields. -1 means not yet seeded; the first editor frame fills them from the
     * current time. month is 0-based like Calendar.MONTH and is shown as month + 1.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int weekday = -1;

    /**
     * Editor time fields. Up and down keep hour in 0..23 and minute in 0..59, wrapping at both
     * ends.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * True once a reference date exists, either loaded at start or set from the option list; the
     * timer rows are drawn only when it is set.
     */
    private boolean hasDate = false;
    /**
     * Turns the fields of savedDate into startTime.
     */
    private Calendar calendar;
    private Calendar tempCalendar;
    private int[] lastDate = new int[7];    //CURRENT DATE AND TIME
    /**
     * Index 0 holds the year, 1 the month 1..12, 2 the day, 3 the hour, 4 the minute, 5 the second
     * and 6 the weekday, as the editor writes them.
     */
    private int[] savedDate = new int[7];   //STORED REFERENCE DATE AND TIME
    /**
     * Trail of StepMarker objects grown in state 2. The left soft key there swaps in an empty
     * Vector of steps.
     */
    private StepTrail footprints = new StepTrail();
    /**
     * Replaced with a new ArrowPanel when state 3 is left, which discards its shots and aim
     * position.
     */
    private ArrowPanel shooter = new ArrowPanel();
    /**
     * In state 2 the first frame only sets this; each later frame sleeps an extra 500 ms before
     * adding its step. Keys that leave or clear the trail reset it.
     */
    private boolean autoPlay = false;
    /**
     * Pixel offset applied to the menu strip; a wrap-scroll sets it to plus or minus one row
     * height and the loop eases it back to 0.
     */
    private int scrollAnim = 0;
    private Date now;
    /**
     * Editor page and field: 0 year, 1 month, 2 day; 3 is the time page, where editingHours picks
     * hours or minutes.
     */
    private int editField = 0;
    /**
     * On the time page, true when up and down change hours and false for minutes.
     */
    private boolean editingHours = true;
    /**
     * Direction of the logo fade: true while fadeStep climbs, false while it falls.
     */
    private boolean fadingIn = true;

    /**
     * Puts the canvas in full-screen mode, seeds the fade grid, loads every image, restores the
     * saved reference date if one exists, and starts the drawing thread as its last step, so every
     * field is set before run first reads it.
     */
    public HeartBreakCanvas(boolean full)
    {
        // Passing false keeps key events flowing, so keyPressed and keyReleased fire in addition
        // to the key states that the loop polls.
        super(false);
        String[] options = {
            "Stop",
            "Break up",
            "SetDay"
        };
        String[] dayOfWeeks = {
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
        };
        String[] months = {
            "January",
            "Febrary",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
        };
        setFullScreenMode(true);
        // Gives each logo cell its random fade threshold.
        for (int i = gridCols -1; i >= 0; i--)
            for (int j = gridRows -1; j >= 0; j--)
                grid[j][i] = Util.randomInt(0, 15);
        numberImage = Util.loadImage("/number.png");
        dayImage = Util.loadImage("/day.png");
        backImage = Util.loadImage("/back.png");
        arrow = Util.loadImage("/arrow.png");
        menuStr = Util.loadImage("/menuStr.png");
        head = Util.loadImage("/head.png");
        softLeft = Util.loadImage("/softL.png");
        softRight = Util.loadImage("/softR.png");
        cover = Util.loadImage("/cover.png");
        exitImage = Util.loadImage("/exit.png");
        imageStr = Util.loadImage("/imageStr.png");
        select = Util.loadImage("/select.png");
        optionImage = Util.loadImage("/0012-15.png");
        frame1Image = Util.loadImage("/frame1.png");
        frame2Image = Util.loadImage("/frame2.png");
        frame3Image = Util.loadImage("/frame3.png");
        targetImage = Util.loadImage("/target2.png");
        logoImage1 = Util.loadImage("/logo1.png");
        logoImage2 = Util.loadImage("/logo2.png");
        facialImage = Util.loadImage("/facial.png");
        select2Image = Util.loadImage("/select2.png");
        frame4Image = Util.loadImage("/frame4.png");
        // Starts on the first logo. The menu opens with entry 2 in the middle row and the
        // highlight on that row, so select would pick entry 2 + (1 - 1) = 2.
        state = 21;
        menuRow = 2;
        menuSlot = 1;
        calendar = Calendar.getInstance();
        // When Util.loadValues returns true, savedDate holds the stored reference date; the timer
        // then opens on its running view instead of the option list.
        if (Util.loadValues(savedDate))
        {
            hasDate = true;
            calendar.set(Calendar.YEAR, savedDate[0]);
            // The stored month is 1-based and Calendar months are 0-based; for example, a stored 3
            // becomes Calendar month 2.
            calendar.set(Calendar.MONTH, savedDate[1] - 1);
            calendar.set(Calendar.DAY_OF_MONTH, savedDate[2]);
            calendar.set(Calendar.HOUR_OF_DAY, savedDate[3]);
            calendar.set(Calendar.MINUTE, savedDate[4]);
            calendar.set(Calendar.SECOND, savedDate[5]);
            // Epoch milliseconds of the reference date, the zero point of the day counter.
            startTime = calendar.getTime().getTime();
            screenMode = 1;
        }
        else
        {
            hasDate = false;
        }
        // Centres the footprint area on screen; for example, a 240 px wide screen and a 200 px
        // frame give marginX = 20.
        footprints.frameWidth = Config.maxWidth;
        footprints.frameHeight = Config.maxHeight;
        footprints.marginX = (screenWidth - footprints.frameWidth) / 2;
        footprints.marginY = (screenHeight - footprints.frameHeight) / 2;
        // The thread runs run() below for the life of the canvas.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Body of the drawing thread; the while loop has no exit. The first switch paints backgrounds,
     * the second polls keys and advances animation, the third paints each screen, then the soft
     * keys are drawn and the buffer is flushed.
     */
    public final void run()
    {
        while (true)
        {
            // GameCanvas draws into its off-screen buffer, and nothing reaches the display until
            // flushGraphics at the end of the pass.
            Graphics g = getGraphics();
            g.setColor(0xffffff);
            // Resets the clip, because the previous pass left it set to the last cell drawn.
            g.setClip(0, 0, screenWidth, screenHeight);


            switch (state)
            {
                case 6:
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                case 11:
                {
                    // Shared background for states 1 to 6 and 11.
                    g.drawImage(backImage, 0, 0, 0);
                    // head is a strip of six rows of equal height, and each state shows its own
                    // row.
                    int x = head.getWidth();
                    int y = head.getHeight() / 6;
                    g.setClip(0, 0, x, y);
                    // Row state - 1 is shifted into the clip; for example, state 3 draws the strip
                    // 2 * y higher so that its third row shows.
                    g.drawImage(head, 0, 0 - (state - 1) * y, 0);
                    // The footprint screen also gets a frame centred on the screen.
                    if (state == 2)
                    {
                        int x1 = frame3Image.getWidth();
                        int y1 = frame3Image.getHeight();
                        int x2 = (screenWidth - x1) / 2;
                        int y2 = (screenHeight - y1) / 2;
                        g.setClip(x2, y2, x1, y1);
                        g.drawImage(frame3Image, x2, y2, 0);
                    }
                    break;
                }

                case 10:
                {
                    // Menu background and its two scroll arrows.
                    g.drawImage(cover, 0, 0, 0);
                    // arrow is a 2 x 2 grid: the left column is the normal look and the right the
                    // pressed look, the top row the up arrow and the bottom row the down arrow.
                    int x = arrow.getWidth() / 2;
                    int y = arrow.getHeight() / 2;
                    int pos_x = (screenWidth - x) / 2;
                    int pos_y = Config.upArrowBottom - y;
                    g.setClip(pos_x, pos_y, x, y);
                    if (!upPressed)
                        g.drawImage(arrow, pos_x, pos_y, 0);
                    else
                        g.drawImage(arrow, pos_x - x, pos_y, 0);
                    // The down arrow sits below the up arrow, past three menu rows; it is drawn
                    // one cell higher so its bottom row falls in the clip.
                    pos_y = pos_y + y * 2 + menuStr.getHeight() / 6 * 3;
                    g.setClip(pos_x, pos_y, x, y);
                    if (!downPressed)
                        g.drawImage(arrow, pos_x, pos_y - y, 0);
                    else
                        g.drawImage(arrow, pos_x - x, pos_y - y, 0);
                    break;
                }
            }


            // Bits of the keys pressed since the last call, used for held-key movement and
            // scrolling.
            int keyStates = getKeyStates();
            switch (state)
            {
                case 10:
                    // Eases the menu slide 6 px per frame toward 0, clamping so it never
                    // overshoots; for example, 20 becomes 14, 8, 2, then 0.
                    if (scrollAnim > 0)
                    {
                        scrollAnim -= 6;
                        if (scrollAnim < 0)
                            scrollAnim = 0;
                    }
                    else if (scrollAnim < 0)
                    {
                        scrollAnim += 6;
                        if (scrollAnim > 0)
                            scrollAnim = 0;
                    }
                    break;
                    
                case 2:
                {
                        // The left soft key may replace the trail from the event thread, so
                        // this frame works on the one it read here.
                        Vector steps = footprints.steps;
                        if (steps.size() == 0)  //FIRST STEP
                        {
                            // The first step gets a random side, a heading frame in -6..6, a
                            // direction of +1 or -1 and a position where the whole step fits
                            // inside the frame.
                            int side = Util.randomInt(0, 1);
                            int frame = Util.randomInt(-6, 6);
                            int direction = Util.randomInt(0, 1);
                            if (direction == 0)
                                direction = -1;
                            int x = Util.randomInt(footprints.marginX,
                                    footprints.marginX + footprints.frameWidth - footprints.stepWidth);
                            int y = Util.randomInt(footprints.marginY,
                                    footprints.marginY + footprints.frameHeight - footprints.stepHeight);
                            StepMarker marker = new StepMarker(footprints,
                                    side, x, y, frame, direction);
                            steps.addElement(marker);
                        }
                        else
                        {
                            // Each new step takes the other side from the last one, so the feet
                            // alternate.
                            StepMarker last = (StepMarker) steps.elementAt(steps.size() -1);
                            int side = 1;
                            if (last.side == 1)
                                side = 0;
                            // One heading frame is 2π/24, or 15 degrees, and the heading drifts by
                            // up to two frames per step.
                            int newFrame = Util.randomInt(last.frame -2, last.frame +2);
                            int direction = last.direction;
                            // A heading past plus or minus 6 folds back and reverses direction.
                            // For example, -7 becomes -12 + 7 = -5, and 8 becomes 12 - 8 = 4.
                            if (newFrame < -6)
                            {
                                newFrame = -12 - newFrame;
                                direction = -direction;
                            }
                            else if (newFrame > 6)
                            {
                                newFrame = 12 - newFrame;
                                direction = -direction;
                            }
                            // Moves the stride point one stride along the heading. x follows the
                            // sine of the angle and y follows its cosine, signed by direction.
                            int new_x = (int) (last.x + footprints.stride * Math.sin(2 * Math.PI / 24 * newFrame));
                            int new_y = last.y - (int) (direction * footprints.stride * Math.cos(2 * Math.PI / 24 * newFrame));
                            int x, y;
                            // Side 0 and side 1 sit stepOffset away from the stride point on
                            // opposite sides, at right angles to the heading. At frame 0, side 0
                            // lands at new_x - direction * stepOffset with y unchanged.
                            if (side == 0)
                            {
                                x = (int) (new_x - direction * footprints.stepOffset * Math.cos(2 * Math.PI / 24 * Math.abs(newFrame)));
                                if (newFrame < 0)
                                {
                                    y = (int) (new_y + footprints.stepOffset * Math.sin(2 * Math.PI / 24 * Math.abs(newFrame)));
                                }
                                else if (newFrame > 0)
                                {
                                    y = (int) (new_y - footprints.stepOffset * Math.sin(2 * Math.PI / 24 * Math.abs(newFrame)));
                                }
                                else
                                {
                                    y = new_y;
                                }
                            }
                            else
                            {
                                x = (int) (new_x + direction * footprints.stepOffset * Math.cos(2 * Math.PI / 24 * Math.abs(newFrame)));
                                if (newFrame < 0)
                                {
                                    y = (int) (new_y - footprints.stepOffset * Math.sin(2 * Math.PI / 24 * Math.abs(newFrame)));
                                }
                                else if (newFrame > 0)
                                {
                                    y = (int) (new_y + footprints.stepOffset * Math.sin(2 * Math.PI / 24 * Math.abs(newFrame)));
                                }
                                else
                                {
                                    y = new_y;
                                }
                            }
                            // reflect the step back inside the frame
                            if (x < footprints.marginX)
                            {
                                x = 2 * footprints.marginX - x;
                                newFrame = -newFrame;
                            }
                            else if (x > footprints.marginX + footprints.frameWidth - footprints.stepWidth)
                            {
                                x = 2 * (footprints.marginX + footprints.frameWidth - footprints.stepWidth) - x;
                                newFrame = -newFrame;
                            }
                            if (y < footprints.marginY)
                            {
                                y = 2 * footprints.marginY - y;
                                direction = -direction;
                            }
                            else if (y > footprints.marginY + footprints.frameHeight - footprints.stepHeight)
                            {
                                y = 2 * (footprints.marginY + footprints.frameHeight - footprints.stepHeight) - y;
                                direction = -direction;
                            }
                            StepMarker marker = new StepMarker(footprints, side, x, y, newFrame, direction);
                            steps.addElement(marker);
                            // The trail is capped: after a step is added, once the count reaches
                            // maxSteps the oldest step is removed, so at most maxSteps - 1 steps
                            // stay on screen.
                            if (steps.size() == footprints.maxSteps)
                            {
                                steps.removeElementAt(0);
                            }
                        }
            // After the first frame, each footprint step waits an extra 500 ms, on top of the 500
            // ms sleep at the end of the pass.
            if (autoPlay)
            {
                Util.sleep(500);
                // If a key cleared autoPlay during the pause, this break leaves the state switch,
                // so the line below does not set it again on this pass.
                if (!autoPlay) break;
            }
            if (!autoPlay)
            {
                autoPlay = true;
            }
                    break;
                }

                case 3:
                    // Held arrow keys move the aim point 2 px per frame, kept within the target's
                    // offset and size less one arrow cell.
                    if ((keyStates & LEFT_PRESSED) != 0)
                    {
                        if (shooter.origins[0] > shooter.offsetX)
                            shooter.origins[0] -= 2;
                    }
                    if ((keyStates & RIGHT_PRESSED) != 0)
                    {
                        if (shooter.origins[0] < shooter.offsetX + shooter.targetWidth - arrow.getWidth())
                            shooter.origins[0] +=2;
                    }
                    if ((keyStates & UP_PRESSED) != 0)
                    {
                        if (shooter.origins[1] > shooter.offsetY)
                            shooter.origins[1] -= 2;
                    }
                    if ((keyStates & DOWN_PRESSED) != 0)
                    {
                        if (shooter.origins[1] < shooter.offsetY + shooter.targetHeight - arrow.getHeight())
                            shooter.origins[1] += 2;
                    }
                    // fire is set by keyPressed; the face frame is chosen here on the loop thread.
                    // Target 2 draws faces 5..7 and the other targets draw faces 0..4.
                    if (fire)
                    {
                        if (selIndex != 2)
                        {
                            targetFrame = Util.randomInt(0, 4);
                        }
                        else
                        {
                            targetFrame = Util.randomInt(5, 7);
                        }
                        fire = false;
                    }
                    break;

                case 4:
                case 5:
                    if ((keyStates & UP_PRESSED) != 0)
                    {
                            // Scrolling up stops at 0.
                            scrollY -= scrollStep;
                            if (scrollY < 0)
                            {
                                scrollY = 0;
                            }

                    }
                    if ((keyStates & DOWN_PRESSED) != 0)
                    {
                            scrollY += scrollStep;
                            // The text is lines.size() * fontHeight * 3 / 2 tall. For example, 10
                            // lines at a 12 px font give 180 px, and a 120 px view allows
                            // scrolling to 60; text shorter than the view stays at 0.
                            if (scrollY > lines.size() * font.getHeight() * 3 / 2 - viewHeight)
                            {
                                if (lines.size() * font.getHeight() * 3 / 2 > viewHeight)
                                {
                                    scrollY = lines.size() * font.getHeight() * 3 / 2 - viewHeight;
                                }
                                else
                                {
                                    scrollY = 0;
                                }
                            }
                    }
                    break;

                case 21:
                case 22:
                    // At the top of the fade the logo is fully uncovered; the loop holds it for
                    // 1200 ms and then turns the fade back.
                    if (fadeStep == 15)
                    {
                        Util.sleep(1200);
                        fadingIn = false;
                    }
                    else if (fadeStep == 0)
                    {
                        fadingIn = true;
                    }
                    // The first pass of each logo finds fadeStep 0 and fadingIn true, so the fade
                    // always starts by climbing.
                    if (fadingIn)
                        fadeStep++;
                    else
                        fadeStep--;
                    // When the fade returns to 0, the screen moves on from the first logo to the
                    // second and then to the menu. The finished logo image is dropped, since its
                    // state is never entered again.
                    if (fadeStep == 0)
                        switch (state)
                        {
                            case 21:
                                state = 22;
                                logoImage1 = null;
                                break;
                            case 22:
                                state = 10;
                                logoImage2 = null;
                                break;
                            default:

                        }
                    break;
            }

            switch (state)
            {
                case 11:
                {
                    // Target picker: frame4Image is split into three slots, and the select2Image
                    // marker is placed in slot selIndex.
                    int x = frame4Image.getWidth();
                    int y = frame4Image.getHeight();
                    int pos_x = (screenWidth - x) / 2;
                    int pos_y = (screenHeight - y) / 2;
                    g.setClip(pos_x, pos_y, x, y);
                    g.drawImage(frame4Image, pos_x, pos_y, 0);
                    int slotWidth = x / 3;
                    int selHeight = select2Image.getHeight();
                    // The marker's right edge sits at the slot centre and it is centred vertically
                    // on the frame. For example, with a 180 px frame, slotWidth is 60, and
                    // selIndex 1 with a 20 px marker gives pos_x + 30 - 20 + 60 = pos_x + 70.
                    int sel_x = pos_x + slotWidth / 2 - select2Image.getWidth()
                            + selIndex * slotWidth;
                    int sel_y = pos_y - (selHeight - frame4Image.getHeight()) / 2;
                    // While select is held, the marker shifts 6 px down and right as a pressed
                    // look.
                    if (pressed)
                    {
                        sel_x += 6;
                        sel_y += 6;
                    }
                    g.setClip(sel_x, sel_y, select2Image.getWidth(), selHeight);
                    g.drawImage(select2Image, sel_x, sel_y, 0);
                    break;
                }
                case 2:
                    // Paints the trail only once it has steps.
                    if (footprints.steps.size() > 0)
                    {
                        footprints.paint(g);
                    }
                    break;
                case 3:
                {
                    // Draws cell selIndex of the three-cell target strip, then cell targetFrame of
                    // the eight-cell face strip at Config.faceY, then the shooter panel.
                    int x = targetImage.getWidth() / 3;
                    int y = targetImage.getHeight();
                    int pos_x = (screenWidth - x) / 2;
                    int pos_y = (screenHeight - y) / 2;
                    g.setClip(pos_x, pos_y, x, y);
                    g.drawImage(targetImage, pos_x - selIndex * x, pos_y, 0);
                    x = facialImage.getWidth() / 8;
                    y = facialImage.getHeight();
                    pos_x = (screenWidth - x) / 2;
                    pos_y = Config.faceY;
                    g.setClip(pos_x, pos_y, x, y);
                    g.drawImage(facialImage, pos_x - targetFrame * x, pos_y, 0);
                    shooter.paint(g);
                    // Restores the full clip after shooter.paint, which may have narrowed it.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    ArrowPanel panel = shooter;
                    // the last shot stays visible for 200 ms
                    if (panel.entries.size() > 0)
                    {
                        ArrowEvent event = (ArrowEvent) panel.entries.elementAt(panel.entries.size() -1);
                        if (System.currentTimeMillis() - event.time < 200)
                        {
                            int x_ = 0;
                            if (event.side == 0)
                            {
                                // A side 0 shot is drawn left of its point and a side 1 shot to
                                // the right. The strip is raised two cell heights, so its third
                                // row shows.
                                x_ = event.x - panel.arrowWidth;
                            }
                            else
                            {
                                x_ = event.x;
                            }
                            g.setClip(x_, event.y, panel.arrowWidth, panel.arrowHeight);
                            g.drawImage(panel.arrows[event.side], x_, event.y - 2 * panel.arrowHeight, 0);
                        }
                    }
                    // The aim arrow is drawn from the fourth row of its strip, three cell heights
                    // up. Before any shot it shows left of the aim point; after a shot it waits
                    // out the 200 ms shot display.
                    if (panel.entries.size() == 0)
                    {
                        g.setClip(panel.origins[0] - panel.arrowWidth, panel.origins[1],
                                panel.arrowWidth, panel.arrowHeight);
                        g.drawImage(panel.arrows[panel.index], panel.origins[0] - panel.arrowWidth, panel.origins[1] - 3 * panel.arrowHeight,
                                0);
                    }
                    else
                    {
                        ArrowEvent event = (ArrowEvent) panel.entries.elementAt(panel.entries.size() -1);
                        if (System.currentTimeMillis() - event.time > 200)
                        {
                            int x_ = 0;
                            // panel.index chooses the side as for shots: 0 to the left of the aim
                            // point, otherwise to the right.
                            if (panel.index == 0)
                            {
                                x_ = panel.origins[0] - panel.arrowWidth;
                            }
                            else
                            {
                                x_ = panel.origins[0];
                            }
                            g.setClip(x_, panel.origins[1],
                                    panel.arrowWidth, panel.arrowHeight);
                            g.drawImage(panel.arrows[panel.index], x_, panel.origins[1] - 3 * panel.arrowHeight,
                                    0);
                        }
                    }
                    break;
                }
                case 1:
                {
                    // Timer screen. The frame is skipped in option-list mode, which draws its own
                    // larger frame further down.
                    g.setColor(0x000000);
                    if (screenMode != 11)
                    {
                        int x = frame2Image.getWidth();
                        int y = frame2Image.getHeight();
                        int pos_x = (screenWidth - x) / 2;
                        int pos_y = (screenHeight - y) / 2;
                        g.setClip(pos_x, pos_y, x, y);
                        g.drawImage(frame2Image, pos_x, pos_y, 0);
                    }
                    if (hasDate)
                    {
                        // Refreshes lastDate with the current time and takes its difference from
                        // the reference. Indexes 3 to 5 of delta are drawn as hours, minutes and
                        // seconds, and indexes 0 to 2 decide whether the day row appears.
                        Util.getDateTime(lastDate);
                        int[] delta = Util.dateDifference(lastDate, savedDate);
                        int pos_y = screenHeight / 4 + Config.timerY;
                        int x = dayImage.getWidth();
                        // dayImage holds four label rows of equal height, and the first one heads
                        // the screen.
                        int y1 = dayImage.getHeight() / 4;
                        g.setClip((screenWidth - x) / 2, pos_y, x, y1);
                        g.drawImage(dayImage, (screenWidth - x) / 2, pos_y, 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        pos_y += lineStep;
                        // numberImage has 12 cells: digits 0..9 in cells 0..9, cell 10 as the
                        // separator between time fields and cell 11 between date fields.
                        int width = numberImage.getWidth() / 12;
                        int height = numberImage.getHeight();
                        int pos_x = Config.dateX;
                        // Splits the four-digit year into digits; for example, 4321 gives index 4,
                        // tens 3, units 2 and remain 1.
                        int index = savedDate[0] / 1000;
                        int tens = (savedDate[0] - index * 1000) / 100;
                        int units = (savedDate[0] - index * 1000 - tens * 100) / 10;
                        int remain = savedDate[0] - index * 1000 - tens * 100 - units * 10;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - tens * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - remain * width, pos_y, 0);
                        // Separators are drawn with no digitGap on either side, unlike the digits.
                        pos_x = pos_x + width;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - width * 11, pos_y, 0);
                        pos_x = pos_x + width;
                        // Month and day always show two digits; for example, 7 gives 0 and 7.
                        index = savedDate[1] / 10;
                        units = savedDate[1] - index * 10;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        pos_x = pos_x + width;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - width * 11, pos_y, 0);
                        pos_x = pos_x + width;
                        index = savedDate[2] / 10;
                        units = savedDate[2] - index * 10;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);


                        g.setClip(0, 0, screenWidth, screenHeight);
                        pos_y += lineStep;
                        width = numberImage.getWidth() / 12;
                        height = numberImage.getHeight();
                        index = savedDate[3] / 10;
                        units = savedDate[3] - index * 10;
                        pos_x = Config.timeX;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x  - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        // In the time row each separator has a digitGap on both sides.
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - width * 10, pos_y, 0);
                        index = savedDate[4] / 10;
                        units = savedDate[4] - index * 10;
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - width * 10, pos_y, 0);
                        index = savedDate[5] / 10;
                        units = savedDate[5] - index * 10;
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x  - units * width, pos_y, 0);
                        pos_y += lineStep;

                        // The second and third label rows come on the next two lines.
                        g.setClip((screenWidth - x) / 2, pos_y, x, y1);
                        g.drawImage(dayImage, (screenWidth - x) / 2, pos_y - y1, 0);
                        pos_y += lineStep;
                        g.setClip((screenWidth - x) / 2, pos_y, x, y1);
                        g.drawImage(dayImage, (screenWidth - x) / 2, pos_y - y1 * 2, 0);
                        pos_y += lineStep;

                        // The day label and counter appear only when one of the first three delta
                        // fields is non-zero.
                        if (delta[0] != 0 || delta[1] != 0 || delta[2] != 0)
                        {
                        elapsedTime = System.currentTimeMillis() - startTime;
                        // Whole days since startTime, taken modulo 9999 so the counter never needs
                        // more than four digits; for example, 90,000,000 ms gives 1.
                        int days = (int) (elapsedTime / 86400000L % 9999L);
                        //DAY LABEL, CLIPPED SHORTER FOR A SINGLE DAY
                        pos_x = Config.dayLabelX;
                        if (days == 1)
                        {
                            g.setClip(pos_x, pos_y, x - Config.dropX, y1);
                        }
                        else
                        {
                            g.setClip(pos_x, pos_y, x, y1);
                        }
                        // Shows the fourth label row; Config.shiftY adjusts its vertical placement
                        // in the clip.
                        g.drawImage(dayImage, pos_x, pos_y - y1 * 3 + Config.shiftY, 0);
                        }

                        width = numberImage.getWidth() / 12;
                        height = numberImage.getHeight();
                        if (delta[0] != 0 || delta[1] != 0 || delta[2] != 0)
                        {
                        elapsedTime = System.currentTimeMillis() - startTime;
                        int days = (int) (elapsedTime / 86400000L % 9999L);
                        // The counter is right-aligned in four slots. A short number skips the
                        // leading slots; for example, 42 skips two slots and draws 4 and 2 in the
                        // last two.
                        pos_x = Config.counterX;
                        //THOUSANDS AND ABOVE
                        if (days >= 1000)
                        {
                            index = days / 1000;
                            tens = (days - index * 1000) / 100;
                            units = (days - index * 1000 - tens * 100) / 10;
                            remain = days - index * 1000 - tens * 100 - units * 10;
                            if (index > 9)
                            {
                                index = 9;
                            }
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - tens * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x  - remain * width, pos_y, 0);
                        }
                        //HUNDREDS AND ABOVE
                        else if (days >= 100)
                        {
                            tens = days / 100;
                            units = (days - tens * 100) / 10;
                            remain = days - tens * 100 - units * 10;
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - tens * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x  - remain * width, pos_y, 0);
                        }
                        //TENS AND ABOVE
                        else if (days >= 10)
                        {
                            units = days / 10;
                            remain = days - units * 10;
                            pos_x = pos_x + width + Config.digitGap + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            pos_x = pos_x + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x  - remain * width, pos_y, 0);
                        }
                        //ONES
                        else
                        {
                            pos_x = pos_x + width + Config.digitGap + width + Config.digitGap
                                    + width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x  - days * width, pos_y, 0);
                        }
                        // The line advances only when the day row was drawn, so without it the
                        // time difference moves up one line.
                        pos_y += lineStep;
                        }

                        // The time part of the difference, drawn as two digits each for hours,
                        // minutes and seconds with cell 10 between them.
                        index = delta[3] / 10;
                        units = delta[3] - index * 10;
                        pos_x = Config.timeX;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - 10 * width, pos_y, 0);
                        index = delta[4] / 10;
                        units = delta[4] - index * 10;
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - 10 * width, pos_y, 0);
                        index = delta[5] / 10;
                        units = delta[5] - index * 10;
                        pos_x = pos_x + width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                        pos_x += width + Config.digitGap;
                        g.setClip(pos_x, pos_y, width, height);
                        g.drawImage(numberImage, pos_x  - units * width, pos_y, 0);
                    }
                    if (screenMode == 11)
                    {
                        // Option-list overlay. imageStr is a 2 x 4 grid: the left column holds
                        // normal labels, the right column highlighted ones, and each row is one
                        // label.
                        int x = frame1Image.getWidth();
                        int y = frame1Image.getHeight();
                        int pos_x = (screenWidth - x) / 2;
                        int pos_y = (screenHeight - y) / 2;
                        g.setClip(pos_x, pos_y, x, y);
                        g.drawImage(frame1Image, pos_x, pos_y, 0);



                        x = imageStr.getWidth();
                        x /= 2;
                        y = imageStr.getHeight();
                        y /= 4;
                        int index = 0;
                        pos_x = (screenWidth - x) / 2;
                        pos_y = screenHeight / 3 - y;
                        switch (screenMode)
                        {
                            case 11:
                                int[] delta = Util.dateDifference(lastDate, savedDate);
                                for (int i = 0; i < 3; i++)
                                {
                                    g.setClip(pos_x, pos_y, x, y);
                                    // The highlighted item gets the select marker behind it and is
                                    // drawn from the right column.
                                    if (index == subIndex)
                                    {
                                        int width = select.getWidth();
                                        int height = select.getHeight();
                                        int sel_x = pos_x + (x - width) / 2;
                                        int sel_y = pos_y + (y - height) / 2;
                                        g.setClip(sel_x, sel_y, width, height);
                                        g.drawImage(select, sel_x, sel_y, 0);
                                        g.setClip(pos_x, pos_y, x, y);
                                        // When the hour, minute and second parts of the difference
                                        // are all zero, item i shows label row i + 1; otherwise
                                        // item 0 shows row 0 and the others keep row i + 1.
                                        if (delta[5] == 0 && delta[4] == 0 && delta[3] == 0 || i != 0)
                                        {
                                            g.drawImage(imageStr, pos_x - x, pos_y - (i + 1) * y, 0);
                                        }
                                        else
                                        {
                                            g.drawImage(imageStr, pos_x - x, pos_y - i * y, 0);
                                        }
                                    }
                                    else
                                    {
                                        if (delta[5] == 0 && delta[4] == 0 && delta[3] == 0)
                                        {
                                            g.drawImage(imageStr, pos_x, pos_y - (i + 1) * y, 0);
                                        }
                                        else if (i == 0)
                                        {
                                            g.drawImage(imageStr, pos_x, pos_y - i * y, 0);
                                        }
                                        else
                                        {
                                            g.drawImage(imageStr, pos_x, pos_y - (i + 1) * y, 0);
                                        }
                                    }
                                    index++;
                                    // Items are spaced one and a half label heights apart.
                                    pos_y += y * 3 / 2;
                                }
                                break;
                        }

                    }
                    else if (screenMode == 14)
                    {
                        int x = frame2Image.getWidth();
                        int y = frame2Image.getHeight();
                        int pos_x = (screenWidth - x) / 2;
                        int pos_y = (screenHeight - y) / 2;
                        g.setClip(pos_x, pos_y, x, y);
                        g.drawImage(frame2Image, pos_x, pos_y, 0);
                        // the field being edited blinks every 500 ms
                        if (editField < 3)
                        {
                            // The editor fields are seeded from the current date the first time
                            // only. year is never set back to -1, so later visits keep the values
                            // last edited.
                            if (year < 0)
                            {
                                now = new Date(System.currentTimeMillis());
                                tempCalendar = Calendar.getInstance();
                                tempCalendar.setTime(now);
                                year = tempCalendar.get(Calendar.YEAR);
                                month = tempCalendar.get(Calendar.MONTH);
                                day = tempCalendar.get(Calendar.DAY_OF_MONTH);
                                weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
                            }
                            int width = numberImage.getWidth() / 12;
                            int height = numberImage.getHeight();
                            // Date page layout: four year digits, a separator, two month digits, a
                            // separator and two day digits.
                            pos_x = screenWidth / 5 + Config.editX;
                            pos_y = screenHeight / 2 - height + Config.editY;


                            int index = year / 1000;
                            int tens = (year - index * 1000) / 100;
                            int units = (year - index * 1000 - tens * 100) / 10;
                            int remain = year - index * 1000 - tens * 100 - units * 10;


                            // In odd half-seconds the field being edited is skipped, but pos_x
                            // still advances by the same amount, so the fields after it stay in
                            // place while it blinks.
                            if (editField == 0 && (System.currentTimeMillis() / 500) % 2 == 1)
                            {
                                pos_x += width + Config.digitGap;
                                pos_x += width + Config.digitGap;
                                pos_x += width + Config.digitGap;
                            }
                            else
                            {
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - tens * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - remain * width, pos_y, 0);
                            }
                            pos_x += width;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - width * 11, pos_y, 0);
                            pos_x += width;
                            // month is stored 0-based and shown 1-based; for example, month 0
                            // shows as 01.
                            index = (month + 1) / 10;
                            units = month + 1 - index * 10;
                            if (editField != 1 || ((System.currentTimeMillis() / 500) % 2 == 0))
                            {
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            }
                            else
                            {
                                pos_x += width + Config.digitGap;
                            }
                            pos_x += width;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - width * 11, pos_y, 0);
                            pos_x += width;
                            index = day / 10;
                            units = day - index * 10;
                            if (editField != 2 || ((System.currentTimeMillis() / 500) % 2 == 0))
                            {
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            }
                        }
                        else
                        {
                            // Time page: hours and minutes with a separator. The field chosen by
                            // editingHours blinks while the other stays shown.
                            int width = numberImage.getWidth() / 12;
                            int height = numberImage.getHeight();
                            pos_x = screenWidth / 3 + Config.editX;
                            pos_y = screenHeight / 2 - height + Config.editY;


                            int index = hour / 10;
                            int units = hour - index * 10;


                            // As on the date page, the blinking branch advances pos_x by one digit
                            // slot, like the drawing branch, so the separator keeps its place.
                            if ((System.currentTimeMillis() / 500) % 2 == 1 && editingHours)
                            {
                                pos_x += width + Config.digitGap;
                            }
                            else
                            {
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            }
                            pos_x += width + Config.digitGap;
                            g.setClip(pos_x, pos_y, width, height);
                            g.drawImage(numberImage, pos_x - width * 10, pos_y, 0);


                            index = minute / 10;
                            units = minute - index * 10;
                            pos_x += width + Config.digitGap;
                            if (!((System.currentTimeMillis() / 500) % 2 == 1 && !editingHours))
                            {
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - index * width, pos_y, 0);
                                pos_x += width + Config.digitGap;
                                g.setClip(pos_x, pos_y, width, height);
                                g.drawImage(numberImage, pos_x - units * width, pos_y, 0);
                            }
                        }

                    }
                    break;
                }
                case 4:
                case 5:
                case 6:
                {
                    // Text and exit screens share a frame, shifted right by offsetX.
                    int x = frame1Image.getWidth();
                    int y = frame1Image.getHeight();
                    int pos_x = (screenWidth - x) / 2 + offsetX;
                    int pos_y = (screenHeight - y) / 2;
                    g.setClip(pos_x, pos_y, x, y);
                    g.drawImage(frame1Image, pos_x, pos_y, 0);

                    if (state == 4 || state == 5)
                    {
                        // Text starts one font height below the frame top and is clipped to a
                        // window viewHeight tall; the lines move up by scrollY.
                        y = font.getHeight();
                        pos_y = pos_y + y;
                        g.setClip(0, pos_y, screenWidth, viewHeight);
                        int offsetY = pos_y;
                        offsetY -= scrollY;
                        for (int i = 0; i < lines.size(); i++)
                        {
                            // Each line is centred on its own width and then shifted left by
                            // offsetX.
                            pos_x = (screenWidth - font.stringWidth((String)lines.elementAt(i))) / 2 -
                                    offsetX;
                            Util.drawText((String)lines.elementAt(i), pos_x, offsetY, 0, g);
                            offsetY = offsetY + y * 3 / 2;     //SPACING BETWEEN LINES
                        }
                    }
                    else if (state == 6)
                    {
                        // The exit screen shows one centred confirmation image.
                        x = exitImage.getWidth();
                        y = exitImage.getHeight();
                        pos_x = (screenWidth - x) / 2;
                        pos_y = (screenHeight - y) / 2;
                        g.setClip(pos_x, pos_y, x, y);
                        g.drawImage(exitImage, pos_x, pos_y, 0);
                    }
                    break;
                }
                case 10:
                {
                    // The highlight bar is as wide as optionImage, and the menu strip has six rows
                    // of equal height, y.
                    int x = optionImage.getWidth();
                    int y = menuStr.getHeight() / 6;
                    int height = optionImage.getHeight();
                    int pos_x = (screenWidth - x) / 2;
                    // The highlight bar sits on menuSlot (0..2) of the three visible rows and
                    // is centred vertically within that row.
                    int pos_y = menuY + (y - height) / 2 + y * menuSlot;
                    g.setClip(pos_x, pos_y, x, y);
                    g.drawImage(optionImage, pos_x, pos_y, 0);



                    x = menuStr.getWidth();
                    pos_x = (screenWidth - x) / 2;
                    // Three rows are visible. The strip is drawn so its row menuRow - 1 is on top,
                    // shifted by scrollAnim while a slide is in progress.
                    pos_y = menuY;
                    int id = menuRow;
                    g.setClip(pos_x, pos_y, x, y * 3);
                    g.drawImage(menuStr, pos_x, pos_y - (id - 2) * y + scrollAnim, 0);
                    // the menu strip wraps around at both ends
                    if (menuRow < 3)
                    {
                        id = 6 + menuRow;
                        g.drawImage(menuStr, pos_x, pos_y - (id - 2) * y + scrollAnim, 0);
                    }
                    else if (menuRow > 4)
                    {
                        id = 6 - menuRow;
                        g.drawImage(menuStr, pos_x, pos_y + (id + 2) * y + scrollAnim, 0);
                    }
                    break;
                }

                case 21:        //SHOW LOGO
                {
                    // Clears the screen to white and draws the first logo centred.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    int pos_x = (screenWidth - logoImage1.getWidth()) / 2;
                    int pos_y = (screenHeight - logoImage1.getHeight()) / 2;
                    g.drawImage(logoImage1, pos_x, pos_y, 0);
                    // Covers every grid cell whose value exceeds fadeStep in white. The extra
                    // pixel on each size closes gaps left by integer division of the logo size.
                    for (int col = gridCols - 1; col >= 0; col--)
                        for (int row = gridRows - 1; row >= 0; row--)
                            if (grid[row][col] > fadeStep)
                                g.fillRect(pos_x + col * logoImage1.getWidth() / gridCols,
                                        pos_y + row * logoImage1.getHeight() / gridRows,
                                        logoImage1.getWidth() / gridCols +1,
                                        logoImage1.getHeight() / gridRows + 1);
                    break;
                }

                case 22:    //SHOW LOGO
                {
                    // Same fade as the first logo, applied to the second.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    int pos_x = (screenWidth - logoImage2.getWidth()) / 2;
                    int pos_y = (screenHeight - logoImage2.getHeight()) / 2;
                    g.drawImage(logoImage2, pos_x, pos_y, 0);
                    for (int col = gridCols - 1; col >= 0; col--)
                        for (int row = gridRows - 1; row >= 0; row--)
                            if (grid[row][col] > fadeStep)
                                g.fillRect(pos_x + col * logoImage2.getWidth() / gridCols,
                                        pos_y + row * logoImage2.getHeight() / gridRows,
                                        logoImage2.getWidth() / gridCols +1,
                                        logoImage2.getHeight() / gridRows + 1);
                    break;
                }
            }

            // The right soft-key label is one image anchored at the bottom right and shown on
            // every screen except the logos and the menu.
            int softHeight = softRight.getHeight();
            int softWidth = softRight.getWidth();
            int baseLine = screenHeight - softHeight;
            int rightX = screenWidth - softWidth;
            g.setClip(rightX, baseLine, softWidth, softHeight);
            switch (state)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 11:
                    g.drawImage(softRight, rightX, baseLine, 0);
                    break;
            }
            // The left soft-key image is a strip of label rows, one softHeight each, and the
            // offset picks the row for the screen.
            g.setClip(0, baseLine, softWidth, softHeight);
                        switch (state)
                        {
                            case 1:
                                // Row 0 appears on the running timer view, and row 1 in the option
                                // list and editor.
                                if (screenMode == 1)
                                {
                                    g.drawImage(softLeft, 0, baseLine, 0);
                                }
                                else
                                {
                                    g.drawImage(softLeft, 0, baseLine - softHeight, 0);
                                }
                                break;

                            case 2:
                                // The footprint screen uses row 2.
                                g.drawImage(softLeft, 0, baseLine - 2 * softHeight, 0);
                                break;

                            case 3:
                            case 6:
                            case 11:
                                g.drawImage(softLeft, 0, baseLine - softHeight, 0);
                                break;
                        }
            // Makes the whole pass visible at once.
            flushGraphics();

            // The first logo advances every 20 ms, the footprint screen waits 500 ms per step, and
            // every other state waits Config.sleepMillis.
            if (state == 21)
            {
                Util.sleep(20);
            }
            else if (state == 2)
            {
                Util.sleep(500);
            }
            else
            {
                Util.sleep(Config.sleepMillis);
            }

        }
    }

    /**
     * Clears the pressed looks set by keyPressed. Negative values are device key codes, and the
     * digit characters are keypad keys.
     */
    protected final void keyReleased(int key)
    {
        switch (state)
        {
            case 10:
                switch (key)
                {
                    // -2 or '8' is down and -1 or '2' is up, as in keyPressed.
                    case -2:
                    case '8':
                        downPressed = false;
                        break;
                    case -1:
                    case '2':
                        upPressed = false;
                        break;
                }
                break;
            case 11:
                switch (key)
                {
                    case -6:
                    case -5:
                    case '5':
                        // The shooter starts only when select is released after a press made on
                        // this screen, so the marker's pressed look shows while the key is held.
                        if (pressed)
                        {
                            pressed = false;
                            state = 3;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Runs on the event thread and changes fields that the drawing loop reads on its next pass. -7
     * is the right soft key (back), -6 the left soft key, -5 select, and -1 to -4 up, down, left
     * and right, each paired with a keypad digit.
     */
    protected final void keyPressed(int key)
    {
        switch (state)
        {
            case 10:
                switch (key)
                {
                    case -1:
                    case '2':
                        upPressed = true;
                        // Up moves the highlight; at the top slot the strip scrolls instead and
                        // menuRow wraps from 1 to 6.
                        if (menuSlot == 0)
                        {
                            if (menuRow == 1)
                            {
                                menuRow = 6;
                            }
                            else
                            {
                                menuRow--;
                            }
                            // The strip jumps down one row, and scrollAnim starts it one row
                            // higher so the loop slides it down into place.
                            scrollAnim = -menuStr.getHeight() / 6;
                        }
                        else
                        {
                           menuSlot--;
                        }
                        break;

                    case -2:
                    case '8':
                        downPressed = true;
                        // Down mirrors up: at the bottom slot menuRow wraps from 6 to 1 and the
                        // strip slides up.
                        if (menuSlot == 2)
                        {
                            if (menuRow == 6)
                            {
                                menuRow = 1;
                            }
                            else
                            {
                                menuRow++;
                            }
                            scrollAnim = menuStr.getHeight() / 6;
                        }
                        else
                        {
                            menuSlot++;
                        }
                        break;

                    case -5:
                    case '5':
                        // The chosen entry is the strip row under the highlight: menuRow names the
                        // middle slot, and menuSlot 0..2 adds -1, 0 or +1. For example, menuRow 6
                        // with menuSlot 2 gives 7, which wraps to 1; menuRow 1 with menuSlot 0
                        // gives 0, which wraps to 6.
                        state = menuRow + (menuSlot - 1);
                        if (state == 7)
                        {
                            state = 1;
                        }
                        else if (state == 0)
                        {
                            state = 6;
                        }
                        // Entry 3 opens the target picker before the shooter itself.
                        if (state == 3)
                            state = 11;
                        if (state == 4)
                        {
                            // Rewraps the text and starts at the top each time the screen is
                            // entered.
                            lines = Util.wrapText(aboutText, font, wrapWidth, " ");
                            scrollY = 0;
                        }
                        else if (state == 5)
                        {
                            lines = Util.wrapText(helpText, font, wrapWidth, " ");
                            scrollY = 0;
                        }
                        break;
                }
                break;
            case 2:
                switch (key)
                {
                    case -7:
                        state = 10;
                        // Leaving clears autoPlay, so the first frame after a return skips the
                        // extra pause.
                        autoPlay = false;
                        break;

                    case -6:
                        // Replaces the trail with an empty one, so the next frame lays a new first
                        // step at a random spot.
                        footprints.steps = new Vector();
                        autoPlay = false;
                        break;
                }
                break;
            case 3:
                switch (key) {
                    case -7:
                        selIndex = 0;
                        targetFrame = 0;
                        state = 10;
                        shooter = new ArrowPanel();
                        break;
                    case -6:
                    case -5:
                    case '5':
                        // Records a shot at the current aim point with its time and side, returns
                        // the aim to the middle of the screen and the top of the target, and
                        // alternates the side between 0 and 1.
                        shooter.entries.addElement(new ArrowEvent(shooter,
                                shooter.origins[0], shooter.origins[1], System.currentTimeMillis(), shooter.index));
                        shooter.origins[0] = Config.screenWidth / 2;
                        shooter.origins[1] = (Config.screenHeight - shooter.targetHeight) / 2;
                        shooter.index++;
                        if (shooter.index == 2)
                            shooter.index = 0;
                        // A 50 ms vibration through the MIDlet's display marks each shot.
                        GameMID.instance.display.vibrate(50);
                        break;
                }
                // Also asks the loop to pick a new face frame on its next pass.
                switch (key) {
                    case -6:
                    case -5:
                    case '5':
                        fire = true;
                        break;
                }
                break;
            case 11:
                switch (key)
                {
                    case -7:
                        state = 10;
                        break;
                    case -6:
                    case -5:
                    case '5':
                        // For target 2 the face jumps to cell 5 at once; the state change waits
                        // for keyReleased.
                        if (selIndex == 2)
                        {
                            targetFrame = 5;
                        }
                        pressed = true;
                        break;
                    case -3:
                    case '4':
                        // Left and right wrap through the three targets.
                        if (selIndex == 0)
                        {
                            selIndex = 2;
                        }
                        else
                        {
                            selIndex--;
                        }
                        break;
                    case -4:
                    case '6':
                        if (selIndex == 2)
                        {
                            selIndex = 0;
                        }
                        else
                        {
                            selIndex++;
                        }
                        break;
                }
                break;
            case 1:
                // Uses lastDate as the loop last filled it, which can be up to one pass old.
                int[] delta = Util.dateDifference(lastDate, savedDate);
                switch (key) {
                    case -7:
                        if (screenMode == 1)
                        {
                            state = 10;
                        }
                        else if (screenMode == 11)
                        {
                            // Back from the option list returns to the menu when the hour, minute
                            // and second parts of the difference are all zero, and to the running
                            // view otherwise.
                            if (delta[5] == 0 && delta[4] == 0 && delta[3] == 0)
                                state = 10;
                            else
                                screenMode = 1;
                        }
                        else if (screenMode == 14)
                        {
                            // Back from the date page returns to the option list; back from the
                            // time page returns to the date page.
                            if (editField < 3)
                            {
                                screenMode = 11;
                            }
                            else
                            {
                                editField = 0;
                            }
                        }
                        break;
                    case -6:
                        if (screenMode == 1)
                        {
                            screenMode = 11;
                            subIndex = 0;
                            break;
                        }
                        // otherwise the left soft key acts like the select key
                    case -5:
                    case '5':
                        if (screenMode == 11)
                        {
                            switch (subIndex)
                            {
                                // Option 0 stores the current time as the reference and persists
                                // it at once; the day count starts from it.
                                case 0:
                                    hasDate = true;
                                    Util.getDateTime(savedDate);
                                    Util.saveValues(savedDate);
                                    startTime = System.currentTimeMillis();
                                    screenMode = 1;
                                    break;
                                case 1:
                                    // Opens the editor on its year field.
                                    screenMode = 14;
                                    editField = 0;
                                    break;
                                case 2:
                                    // Returns to the menu, choosing which timer view opens next
                                    // time: the option list when the time parts of the difference
                                    // are all zero, the running view otherwise.
                                    if (delta[5] == 0 && delta[4] == 0 && delta[3] == 0)
                                    {
                                        screenMode = 11;
                                    }
                                    else
                                    {
                                        screenMode = 1;
                                    }
                                    state = 10;
                                    break;
                            }
                        }
                        else if (screenMode == 14)
                        {
                            // Select on the date page moves to the time page; select on the time
                            // page commits the edit.
                            if (editField < 3)
                            {
                                editField = 3;
                            }
                            else
                            {
                                editField = 0;
                                // a day past the end of the month set later is kept to its last day
                                int lastDay = month == 1 ? (year % 4 == 0 ? 29 : 28) : (month == 3 || month == 5 || month == 8 || month == 10) ? 30 : 31;
                                if (day > lastDay)
                                    day = lastDay;
                                // Writes the edit in the savedDate layout with the month made
                                // 1-based and seconds set to 0, then stores it through Util.
                                savedDate[0] = year;
                                savedDate[1] = month+1;
                                savedDate[2] = day;
                                savedDate[3] = hour;
                                savedDate[4] = minute;
                                savedDate[5] = 0;
                                savedDate[6] = weekday;
                                hasDate = true;
                                Util.saveValues(savedDate);
                                // Recomputes startTime from the new reference the same way the
                                // constructor does for a loaded one.
                                calendar.set(Calendar.YEAR, savedDate[0]);
                                calendar.set(Calendar.MONTH, savedDate[1] - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, savedDate[2]);
                                calendar.set(Calendar.HOUR_OF_DAY, savedDate[3]);
                                calendar.set(Calendar.MINUTE, savedDate[4]);
                                calendar.set(Calendar.SECOND, savedDate[5]);
                                startTime = calendar.getTime().getTime();
                                screenMode = 1;
                            }
                        }
                        break;
                    case -4:
                    case '6':
                        if (screenMode == 14)
                        {
                            // Right moves from year to month to day and stops at day; on the time
                            // page it moves from hours to minutes.
                            if (editField == 0)
                            {
                                editField = 1;
                            }
                            else if (editField == 1)
                            {
                                editField = 2;
                            }
                            else if (editField != 2 && editingHours)
                            {
                                editingHours = false;
                            }
                        }
                        break;
                    case -3:
                    case '4':
                        // Left moves back from day to month to year; on the time page it moves
                        // from minutes to hours.
                        if (screenMode == 14 && editField != 0)
                        {
                            if (editField == 1)
                            {
                                editField = 0;
                            }
                            else if (editField == 2)
                            {
                                editField = 1;
                            }
                            else if (!editingHours)
                            {
                                editingHours = true;
                            }
                        }
                        break;
                    case -2:
                    case '8':
                        // In the option list, down wraps the highlight 2 to 0. In the editor it
                        // lowers the field being edited, wrapping at its lower end.
                        if (screenMode == 11)
                        {
                            if (subIndex == 2)
                            {
                                subIndex = 0;
                            }
                            else
                            {
                                subIndex++;
                            }
                        }
                        else if (screenMode == 14)
                        {
                            if (editField == 0)
                            {
                                year--;
                            }
                            else if (editField == 1)
                            {
                                // Month 0 becomes 12 and then 11, wrapping back to the last month.
                                if (month == 0)
                                {
                                    month = 12;
                                }
                                month--;
                            }
                            else if (editField == 2)
                            {
                                // Day 1 wraps to the last day of the month, using the same month
                                // lengths as the commit step.
                                if (day == 1)
                                {
                                    switch (month)
                                    {
                                        case 1:

                                            if (year % 4 == 0)
                                            {
                                                day = 29;
                                            }
                                            else
                                            {
                                                day = 28;
                                            }
                                            break;
                                        case 3:
                                        case 5:
                                        case 8:
                                        case 10:
                                            day = 30;
                                            break;
                                        default:
                                            day = 31;
                                    }
                                }
                                else
                                {
                                    day--;
                                }
                            }
                            else if (editingHours)
                            {
                                if (hour == 0)
                                {
                                    // Hour 0 wraps to 23 and minute 0 to 59, by adding the range
                                    // first and then decrementing.
                                    hour = 24;
                                }
                                hour--;
                            }
                            else
                            {
                                if (minute == 0)
                                {
                                    minute = 60;
                                }
                                minute--;
                            }
                        }
                        break;
                    case -1:
                    case '2':
                        // In the option list, up wraps the highlight 0 to 2; in the editor it
                        // raises the field being edited.
                        if (screenMode == 11)
                        {
                            if (subIndex == 0)
                            {
                                subIndex = 2;
                            }
                            else
                            {
                                subIndex--;
                            }
                        }
                        else if (screenMode == 14)
                        {
                            if (editField == 0)
                            {
                                year++;
                            }
                            else if (editField == 1)
                            {
                                month++;
                                if (month == 12)
                                {
                                    month = 0;
                                }
                            }
                            else if (editField == 2)
                            {
                                // Day wraps to 1 after the month's last day: 28 in month 1 when
                                // year % 4 is not 0, 29 in month 1 otherwise, 30 in months 3, 5, 8
                                // and 10, and 31 in the rest.
                                if (day == 28)
                                {
                                    if (month == 1 && year % 4 != 0)
                                        day = 1;
                                    else
                                    {
                                        day++;
                                    }
                                }
                                else if (day == 29)
                                {
                                    if (month == 1 && year % 4 == 0)
                                    {
                                        day = 1;
                                    }
                                    else
                                    {
                                        day++;
                                    }
                                }
                                else if (day == 30)
                                {
                                    switch (month)
                                    {
                                        case 3:
                                        case 5:
                                        case 8:
                                        case 10:
                                            day = 1;
                                            break;
                                        default:
                                            day++;
                                    }
                                }
                                else if (day == 31)
                                {
                                    day = 1;
                                }
                                else
                                {
                                    day++;
                                }
                            }
                            else if (editingHours)
                            {
                                // Hour wraps from 23 to 0 and minute from 59 to 0.
                                hour++;
                                if (hour == 24)
                                {
                                    hour = 0;
                                }
                            }
                            else
                            {
                                minute++;
                                if (minute == 60)
                                {
                                    minute = 0;
                                }
                            }
                        }
                        break;
                }
                break;
            case 4:
            case 5:
                switch (key)
                {
                    case -7:
                        state = 10;
                        break;
                }
                break;
            case 6:
                switch (key)
                {
                    case -6:
                        // The left soft key on the exit screen ends the MIDlet through its shared
                        // instance.
                        GameMID.instance.notifyDestroyed();
                        break;
                    case -7:
                        state = 10;
                        break;
                }
                break;
        }
    }
}
