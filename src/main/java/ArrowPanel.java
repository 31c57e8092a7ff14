import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Displays directional arrows over the top of the target for FX events
public final class ArrowPanel
{
  Image[] arrows = new Image[2];
  int[] origins = new int[2];
  Vector entries = new Vector();
  int offsetX, offsetY, targetWidth, targetHeight, index=0;
  int arrowWidth, arrowHeight;

  ArrowPanel()
  {
      // Image for displaying the target area of the level
      Image tempImage = Util.loadImage("/target2.png");
      targetWidth = tempImage.getWidth();
      targetHeight = tempImage.getHeight();
      // Centres the target image on screen; these offsets are negative if the image is larger than
      // the screen.
      offsetX = (Config.screenWidth-targetWidth)/2;
      offsetY = (Config.screenHeight-targetHeight)/2;

    // Load the arrow strip and a mirrored copy of it
    arrows[0] = Util.loadImage("/arrL.png");
    arrowWidth = arrows[0].getWidth();
    // The arrow strip holds four frames stacked vertically, so one frame is a quarter of the image
    // height.
    arrowHeight = arrows[0].getHeight()/4;
    // The mirrored copy is indexed by side 1; side 0 uses the unmirrored strip.
    arrows[1] = Image.createImage(arrows[0], 0, 0,
	  			arrowWidth, arrowHeight * 4, Sprite.TRANS_MIRROR);

    origins[0] = Config.screenWidth/2;
    origins[1] = Config.screenHeight/2;
  }

  // Paint the arrows the user has stepped on to add some FX and to see results
  final void paint(Graphics g)
  {
    int i;
    ArrowEvent arrowTmp;
	int xPos;
	
    if (entries.size() > 0)
    {
      // Paint all arrows except the most recent one
      for (i=0; i<entries.size()-1; i++)
      {
        arrowTmp = (ArrowEvent)entries.elementAt(i);
		
		// Side 0 arrows extend left of the event x, side 1 arrows extend right of it.
		if (arrowTmp.side==0)
			xPos = arrowTmp.x-arrowWidth;
		else 
			xPos = arrowTmp.x;

        // The clip limits drawing to one frame; shifting the strip up by frame * arrowHeight
        // brings the chosen frame into that window.
        g.setClip(xPos,
                  arrowTmp.y,
                  arrowWidth,
                  arrowHeight);

        g.drawImage(arrows[arrowTmp.side],
		      xPos,
                      arrowTmp.y - (arrowTmp.frame * arrowHeight),
                      0);
      }

      // now add the newest arrow in
      arrowTmp = (ArrowEvent)entries.elementAt(i);

      // the newest arrow is only painted once more than 200 ms have elapsed since its event
      if (System.currentTimeMillis() - arrowTmp.time > 200)
      {
		if (arrowTmp.side==0)
			xPos = arrowTmp.x-arrowWidth;
		else 
			xPos = arrowTmp.x;

        g.setClip(xPos,
				  arrowTmp.y,
				  arrowWidth,
				  arrowHeight);

        g.drawImage(arrows[arrowTmp.side],
                      xPos,
                      arrowTmp.y - (arrowTmp.frame * arrowHeight),
                      0);
      }
    }
  }
}
