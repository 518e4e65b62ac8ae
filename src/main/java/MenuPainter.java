/*
 * Draws a vertical menu of image rows, highlighting the selected row and placing an arrow beside
 * it, and draws a scrolling window of wrapped text whose line ends come from a vector of character
 * offsets, returning a scroll state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuPainter
{
public static final void drawMenuItems ( Graphics g, Image[] menuItems, int x, int y, byte menuOption, Image arrow, Image rowImage,Image selectedRowImage )
	{
		// draw the menu items on screen
		for ( int item = 0; item < menuItems.length; item++ )
		{
			// menuOption counts from 1, so option 1 highlights item 0 and 0 highlights none.
			if ( item == menuOption - 1 )
			{
				try
				{
					// Anchor 17 is Graphics.HCENTER|Graphics.TOP; rows are 25 pixels apart and
					// each label sits 6 pixels below its row's top.
					g.drawImage ( selectedRowImage, x + 21, y + item * 25 ,17 );
					g.drawImage ( menuItems[item], x + 21, y + item * 25 + 6 ,17 );
				
					g.drawImage ( arrow, x - 55, y + item * 25 ,17 );
				}catch(Exception e){System.out.println("locha in menu 1");}
			}
			else
			{try
			{
				g.drawImage ( rowImage, x+21, y + item * 25 ,17 );
				g.drawImage ( menuItems[item], x + 21, y + item * 25 + 6 ,17);
					}catch(Exception e){System.out.println("locha in menu 2");}
			}
		}
	}
	
	/* returns the scroll state: 1 = all lines fit, 8 = at the bottom, 2 = at the top, 0 = in between */
	public static final byte drawWrappedText ( Graphics g1, Vector lineBreaks, String text, int x, int y,
	                                    int width, int height, byte lineHeight,
	                                    int currentTextX, int currentTextY,
	                                    int topmostVisibleLine, int visibleLineCount )
	{
		int lineNumber,
		 lastLine = visibleLineCount + topmostVisibleLine;

		byte scrollState = 0;
		lastLine = topmostVisibleLine + visibleLineCount;
		lineNumber = topmostVisibleLine;
		
		if ( lineBreaks.size() <= visibleLineCount )
		{
			lastLine = lineBreaks.size();
			lineNumber = 0;
			scrollState = 1;
		}
		else if ( lastLine >= lineBreaks.size() )
		{
			lastLine = lineBreaks.size();
			scrollState = 8;
		}
		else if ( lineNumber <= 0 )
		{
			lastLine = visibleLineCount;
			lineNumber = topmostVisibleLine = 0;
			scrollState = 2;
		}

		
		g1.setColor ( 0, 61, 97 );
		for (int i = lineNumber; i < lastLine; i++ )
		{
			// Each entry is the end offset of its line, so line i runs from the previous entry to
			// its own.
			if ( i == 0 )
				g1.drawString ( text.substring ( 0, ( ( Integer ) lineBreaks.elementAt(i)).intValue() ), currentTextX, currentTextY + ( i - topmostVisibleLine ) * lineHeight, Graphics.TOP|Graphics.LEFT );
			else
				g1.drawString ( text.substring ( ( (Integer)lineBreaks.elementAt( i - 1 )).intValue(), ((Integer)lineBreaks.elementAt( i )).intValue() ), currentTextX, currentTextY + ( i - topmostVisibleLine ) * lineHeight, Graphics.TOP|Graphics.LEFT );
		}
		return scrollState;
	}
}
