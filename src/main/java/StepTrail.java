import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Utility to display trail markers behind the user as they step on items.
public final class StepTrail
{
  private Image stepsImage, upperSteps, lowerSteps, lowerMirrored, upperMirrored,
				upperRotated, lowerRotated, lowerFlipped, upperFlipped;
  int frameWidth, frameHeight, stepWidth, stepHeight, stride, stepOffset, maxSteps, marginX, marginY,
	  speedX, speedY; 
  Vector steps;

  StepTrail()
  {
    // Initialize members variables
    steps = new Vector();


	// Image for displaying left and right steps
	stepsImage = Util.loadImage("/steps.png");
	// The steps image is split into an upper and a lower half, each a separate seven-frame strip.
	upperSteps = Image.createImage(stepsImage, 0, 0, stepsImage.getWidth(), stepsImage.getHeight() / 2,
									Sprite.TRANS_NONE);
	lowerSteps = Image.createImage(stepsImage, 0, stepsImage.getHeight() / 2, stepsImage.getWidth(),
									stepsImage.getHeight() / 2, Sprite.TRANS_NONE);
	// Transformed copies supply the other walking directions without extra image assets.
	lowerMirrored = Image.createImage(lowerSteps, 0, 0, lowerSteps.getWidth(),
									lowerSteps.getHeight(), Sprite.TRANS_MIRROR);
	upperMirrored = Image.createImage(upperSteps, 0, 0, upperSteps.getWidth(),
									upperSteps.getHeight(), Sprite.TRANS_MIRROR);
	upperRotated = Image.createImage(upperSteps, 0, 0, upperSteps.getWidth(),
									upperSteps.getHeight(), Sprite.TRANS_ROT180);
	lowerRotated = Image.createImage(lowerSteps, 0, 0, lowerSteps.getWidth(),
									lowerSteps.getHeight(), Sprite.TRANS_ROT180);
	lowerFlipped = Image.createImage(lowerSteps, 0, 0, lowerSteps.getWidth(),
									lowerSteps.getHeight(), Sprite.TRANS_MIRROR_ROT180);
	upperFlipped = Image.createImage(upperSteps, 0, 0, upperSteps.getWidth(),
									upperSteps.getHeight(), Sprite.TRANS_MIRROR_ROT180);

	// The strip holds seven frames side by side, so frame n starts at n * stepWidth. frameWidth and
	// frameHeight are the walking frame, which the canvas sets.
	stepWidth = upperSteps.getWidth() / 7;
	stepHeight = upperSteps.getHeight();
	stride = 17;
	// For example, with a stepWidth of 20 this gives 15.
	stepOffset = stepWidth * 3 / 4;
	maxSteps = Config.maxSteps;
	marginX = 20;
	marginY = 20;
	speedX = 5;
	speedY = 5;
  }

  // Returns number of step markers on the screen
  final int count()
  {
    return steps.size();
  }

  // Paint the step markers
  final void paint(Graphics g)
  {
    StepMarker step;
	Image stepImage;

    // Paint every step marker
	for(int i=0; i<steps.size(); i++)
    {
        step = (StepMarker)steps.elementAt(i);

        // The clip keeps the drawing to one step-sized cell at the marker position.
        g.setClip(step.x,
			  step.y,
			  stepWidth,
			  stepHeight);

		// This blank image is drawn only when direction is 0, since every other case replaces it.
		stepImage = Image.createImage(stepWidth, stepHeight);
		
		// Side 0 markers
		if (step.side == 0)
		{
			// Direction picks the strip set; the frame sign picks which strip of that set is used.
			if (step.direction > 0)
			{
				// Non-negative frames index the strip from the left.
				if (step.frame >= 0)
					stepImage = Image.createImage(upperSteps, step.frame * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
				else
					stepImage = Image.createImage(lowerMirrored, (6 + step.frame) * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
			}
			else if (step.direction < 0)
			{
				if (step.frame >= 0)
					stepImage = Image.createImage(lowerFlipped, step.frame * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
				else
					stepImage = Image.createImage(upperRotated, (6 + step.frame) * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
			}
		}
		// Markers of the other side
		else
		{
			if (step.direction > 0)
			{
				if (step.frame >= 0)
					stepImage = Image.createImage(lowerSteps, step.frame * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
				else
					stepImage = Image.createImage(upperMirrored, (6 + step.frame) * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
			}
			else if (step.direction < 0)
			{
				if (step.frame >= 0)
					stepImage = Image.createImage(upperFlipped, step.frame * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
                else
					stepImage = Image.createImage(lowerRotated, (6 + step.frame) * stepWidth, 0,
												  stepWidth, stepHeight, Sprite.TRANS_NONE);
			}
		}

		g.drawImage(stepImage, step.x, step.y, 0);
	}
  }

}
