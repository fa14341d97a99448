package unnamed;

import annotations.Nullable;
import geometry.Point2d2;
import geometry.PlanarPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class TimelineView extends JLayeredPane
		implements SelectionListener, MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
		ComponentListener, KeyHandler, PlaybackListener {

	
	protected static final boolean DEBUG = false;
	
	public static int leftMargin = 400;
	public static int topMargin=40;
	public static int headerHeight=40;
	public static int height0=topMargin;
	public static int height1=height0+headerHeight;
	public static int itemPadding = 40;
	public static int itemHeight = 30;
	public static int textSize = (int) (0.8*itemHeight);
	
	int pressedKey = -1;
	Calendar rangeStart = Calendar.getInstance();
	Calendar rangeEnd = Calendar.getInstance(); 
	
	protected RowLayout grid = new RowLayout(this, DateUtil.MONTHLY);
	
	protected static final int SECONDLY_ROWS = 12;
	protected static final int MINUTLY_ROWS = 12; 
	protected static final int HOURLY_ROWS = 12; 
	protected static final int HALF_DAY_ROWS = 7; 
	protected static final int  WEEKLY_ROWS = 5;
	protected static final int  MONTHLY_ROWS = 12; 
	protected static final int  YEARLY_ROWS = 12;

	protected final int WEEK_COLUMNS = 7;
	
	protected final int ROW_HEIGHT = 60;
	protected final int COLUMN_WIDTH = 60;
	
	protected final int HOURS_PER_DAY =24; 
	protected final int DAYS_PER_WEEK = 7;
	protected final int MONTHS_PER_YEAR = 12;
	protected final int WEEKS_PER_YEAR = 52;
	Calendar calendar = Calendar.getInstance(); 

	protected Color background =	new Color(255,255,255); 
	protected AffineTransform transform = new AffineTransform();
	protected Point2d2 mousePressPoint = new Point2d2();
	protected Point2d2 lastMouseUp = new Point2d2();
	protected Calendar pressedDate=null;
	protected int pressedButton;
	protected MainWindow3 controller=null;

	protected Calendar selectionStartDate = Calendar.getInstance(); 
	protected Calendar selectionEndDate = Calendar.getInstance();
	
	protected MouseState mouseState = new MouseState();
	RootItem selectedItemView=null;
	
	Rectangle viewportBounds;
	protected JScrollPane scrollPane=null;
	private ChangeListener viewportListener;
	private Describable2 tooltipItem;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[66];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			int key = 101;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 35;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0002';
					offset = -1;
					break;
				}
				key = 68;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}

	public RowLayout getGrid() {
		return grid;
	}
	
	public static int timeToX(Calendar startTime, Calendar timeTarget, DateUtil period, int width) {
		if(startTime==null)
			return -1;
		
		long diffMillis = startTime.getTimeInMillis()/1000 - timeTarget.getTimeInMillis()/1000;
		double diffDays = (double) diffMillis / period.lengthAt(timeTarget);
		return (int) (diffDays * width);
	}
	
	public static Calendar xToTime(double x, Calendar startTime, DateUtil period, int width) {
		int range = width - leftMargin;
		double days = x* period.lengthAt(startTime) / range;
		long resultMillis = 1000 * (startTime.getTimeInMillis()/1000 + (long)(days));
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(resultMillis);
		return result;
	}
	
	public  Calendar getCalendar() {
		return calendar;
	}
	
	public void setDate(Date date) {
		calendar.setTime(date);
		Calendar temp = ceilToUnit(calendar, grid.period, -grid.height/2);	
		calendar.setTime(temp.getTime());
	}
	
	public MainWindow3 getController() {
		return controller;
	}
	
	public MouseStateBase getMouseState() {
		return mouseState;
	}
	
	public TimelineView(MainWindow3 controller) {
		this.controller = controller;
		controller.getController().addListener(this);
		
		setBackground(background);
		
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocusInWindow();
		addComponentListener(new ComponentResizeAdapter(this));
		addFocusListener(new RepaintOnFocusListener(this));
		viewportListener = new ViewportListener(this);
		
		transform.setToIdentity();
	}


	/** A timeline of its own, that starts at {@code page}. */
	public TimelineView(MainWindow3 controller, Employee page) {
		this(controller);
		calendar.setTime(page.getStart().getTime());
	}

	public void setScrollPane(JScrollPane scroller) {
		if (scrollPane != null) {
			scrollPane.getViewport().removeChangeListener(viewportListener);
		}
		scrollPane = scroller;
		if (scrollPane != null) {
			scrollPane.getViewport().addChangeListener(viewportListener);
		}
	}

	@Override
	public void paint(Graphics g) {				
		updatePreferredSize();
		update(g);
		super.paint(g);
	}	
	@Override
	public void update(Graphics g) {
		Image image=null;
		Rectangle bounds = g.getClipBounds();
		// clear the visible area
		Graphics ig = g;
		ig.setColor(getBackground());
		ig.fillRect(0, 0, bounds.width, bounds.height);
		ig.setColor(getForeground());
		ig.translate(-bounds.x, -bounds.y);

		// cast to 2d for better drawing control
		Graphics2D g2d = (Graphics2D)ig;

		// turn on anti-aliasing
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);            

		// use bicubic interpolation
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);


		// do the actual drawing here
		drawItems(true, getMousePosition(true),g2d, mouseState);

		g2d.setTransform(new AffineTransform());

		g.drawImage( image, bounds.x, bounds.y, this );
	}


	protected PlanarPoint getMouseVector() {
		Point p = getMousePosition(true);
		if(p != null) {
			PlanarPoint vector = new PlanarPoint(p.x,p.y);
			return vector;
		}else {
			return null;
		}
	}
	protected void updatePreferredSize() {
		setPreferredSize(new Dimension(getWidth(),computeHeight()));
		revalidate();
	}

	protected boolean drawItems(boolean doDraw, Point pos, Graphics2D g2, MouseStateBase mouse) {

		int debug = Guard.getModeFlag();
		boolean isMouseOverItem=false;
		if (!(mouse instanceof MouseState) ||  debug == 0) {
			Log.logger.error(strings[14]);
			return false;
		}
		
		MouseState mouseState = (MouseState) mouse;
		 
		updateScale();
		
		Guard controller = this.controller!=null ? this.controller.getController() : null;
		
		if(controller!=null) {
			int headerX=0;
			int totalHeaderHeight=0;
			if(viewportBounds!=null) {
				headerX=viewportBounds.x;
				totalHeaderHeight=viewportBounds.y;
			}

			PlanarPoint mouseVector = null;
			if (pos != null) {
				mouseVector = new PlanarPoint(pos.x,pos.y);
			}else {
				mouseVector = new PlanarPoint(0f,0f);
			}
			PlanarPoint offset = new PlanarPoint(headerX, totalHeaderHeight);
			mouseVector.add(offset);

			Color theColor = new Color(100, 150, 0);
			BasicStroke lineStroke = new BasicStroke(1f);
			Composite snapshot = null;
			float [] dash2 = {5f};
			BasicStroke dashedStroke
			= new BasicStroke(1f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
					10.0f, dash2, 0.0f);

			if(doDraw)
				drawColumns(g2,calendar);

			if(controller.paintEntries(doDraw, mouseVector, g2, calendar, grid, mouseState, this.getWidth())) {
				isMouseOverItem = true;
			}
			if(controller.paintOutlines(doDraw, mouseVector, g2, calendar, grid, mouseState, this.getWidth())) {
				isMouseOverItem = true;
			}
			if(controller.paintSelections(doDraw, mouseVector, g2, calendar, grid, mouseState, this.getWidth())) {
				isMouseOverItem = true;
			}
			if(controller.paintLabels(doDraw, mouseVector, g2, calendar, grid, mouseState, this.getWidth())) {
				isMouseOverItem = true;
			}
			
			if(doDraw) {
				if((int)mouseVector.x>=leftMargin) {
					Drawing.drawLine(g2,new Point2d2(headerX+(int)mouseVector.x,totalHeaderHeight+height1),
							new Point2d2(headerX+(int)mouseVector.x, (int)mouseVector.y), 
							theColor, dashedStroke, snapshot );
					Drawing.drawLine(g2,new Point2d2(headerX,(int)mouseVector.y),
							new Point2d2(headerX+(int)mouseVector.x, (int)mouseVector.y), 
							theColor, dashedStroke, snapshot );
				}

				int gotoX = leftMargin + timeToX(selectionEndDate, calendar, grid.period, this.getWidth() - leftMargin);
				if(gotoX>=leftMargin) {
					Color hedgeColor = new Color(0,0,255);
					Drawing.drawLine(g2,new Point2d2(headerX+gotoX,totalHeaderHeight+height1),
							new Point2d2(headerX+gotoX,this.getHeight()), 
							hedgeColor, dashedStroke, snapshot );
				}

				int startX = leftMargin + timeToX(selectionStartDate, calendar, grid.period, this.getWidth() - leftMargin);
				if(startX>=leftMargin) {

					Color hgeStart = new Color(200,100,100);
					Drawing.drawLine(g2,new Point2d2(headerX+startX,totalHeaderHeight+height1),
							new Point2d2(headerX+startX,this.getHeight()), 
							hgeStart, dashedStroke, snapshot );
				}
			}
		}
		if(doDraw)
			drawGrid(g2, calendar);
		return isMouseOverItem;
	}
	
	protected void updateScale() {

		Date t = calendar.getTime();
		int debug=Guard.getDebugFlag();
		int month = calendar.get(Calendar.MONTH);
		int second = calendar.get(Calendar.SECOND);
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int year = calendar.get(Calendar.YEAR);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weekStart = calendar.getActualMinimum(Calendar.DAY_OF_WEEK);
		int maxWeeksOfMonth= calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		calendar.get(Calendar.WEEK_OF_YEAR);
		int weekOfYear= calendar.get(Calendar.WEEK_OF_YEAR);
		int maxDayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

		switch(grid.period) {
		case SECONDLY:
			grid.offset =  getWidth()/(SECONDLY_ROWS+1);
			grid.height = SECONDLY_ROWS;
			grid.spacing = second;
			grid.prefix = hour+strings[45]+minute+strings[22]+
					DateTimeUtils.formatWithPattern(t,strings[15])+"";
			int nextMinute = ((minute +1)%60);
			String nextHourLabel=DateTimeUtils.formatWithPattern(ceilToUnit(calendar, DateUtil.HOURLY, 1).getTime(),strings[23]);
			grid.suffix = hour+strings[53]+nextMinute+strings[47]+
					nextHourLabel +"";
			grid.margin = grid.height-1;
			if(debug==0)
				break;
		case MINUTLY:
			grid.offset =  getWidth()/(MINUTLY_ROWS+1);
			grid.height = MINUTLY_ROWS;
			grid.spacing = minute;
			grid.prefix = hour+strings[63]+DateTimeUtils.formatWithPattern(t,strings[23])+"";
			int nextHour = ((hour+1)%24);
			String nextLabel=DateTimeUtils.formatWithPattern(ceilToUnit(calendar, DateUtil.HOURLY, 1).getTime(),strings[23]);
			grid.suffix = nextHour+strings[52]+nextLabel+"";
			grid.margin = grid.height-1;
			if(debug==0)
				break;
		case HOURLY:
			grid.offset =  getWidth()/(HOURLY_ROWS+1);
			grid.height = HOURLY_ROWS;
			grid.spacing = hour;
			grid.prefix = weekdayName(day)+" "+DateTimeUtils.formatWithPattern(t,strings[23]);
			grid.suffix = weekdayName(day+1==8 ? 1 : day+1)+" "+
					DateTimeUtils.formatWithPattern(ceilToUnit(calendar, DateUtil.HALF_DAY, 1).getTime(),strings[23]);
			grid.margin = grid.height-1;
			if(debug==0)
				break;
		case HALF_DAY:
			grid.offset =  getWidth()/HALF_DAY_ROWS;
			grid.height = HALF_DAY_ROWS;
			grid.spacing = day;
			grid.prefix = strings[34]+weekOfYear+strings[59]+year+"";
			grid.suffix = strings[39]+(weekOfYear+1)+strings[64]+year+"";
			grid.margin = 1;
			if(debug==0)
				break;
		case WEEKLY:
			grid.offset =  getWidth()/WEEKLY_ROWS;
			grid.height = WEEKLY_ROWS;
			grid.spacing = weekOfYear;
			grid.prefix = monthName(month)+" "+ year;
			grid.suffix =  monthName((month+1)%MONTHS_PER_YEAR)+" "+ year;
			grid.margin = 0;
			int firstDayOffset = day-2;
			if(day!=1)
				break;
			firstDayOffset = 6;
			if(debug==0)
				break;
		case MONTHLY:
			grid.rate = (double) getWidth()/maxDayOfYear;
			grid.offset =  getWidth()/MONTHLY_ROWS;
			grid.height = MONTHLY_ROWS;
			grid.spacing = month;
			grid.prefix = ""+ year;
			grid.suffix =  ""+(year+1);
			grid.margin = 0;
			break;
		default:
			break;
		}
	}

	protected int getCellWidth() {
		int x1 =  leftMargin+timeToX(shiftBackward(calendar, grid.period, 0 ), calendar, grid.period, this.getWidth() - leftMargin);
		int x2 =  leftMargin+timeToX(shiftBackward(calendar, grid.period, 1 ), calendar, grid.period, this.getWidth() - leftMargin);
		return x2-x1;
	}
	
	protected boolean drawGrid(Graphics2D g2, Calendar calendar) {


		Hashtable map = new Hashtable<TextAttribute,Object>();
		String fontFamily=strings[12];
		map.put(TextAttribute.FAMILY, fontFamily);
		int debug = Guard.getModeFlag();
		map.put(TextAttribute.FOREGROUND, new Color(0,0,0));
		map.put(TextAttribute.SIZE, 50);

		AffineTransform deviceForm = new AffineTransform();
		deviceForm.setToIdentity();
		int headerX=0;
		int totalHeaderHeight=0;
		if(viewportBounds!=null) {
			headerX=viewportBounds.x;
			totalHeaderHeight=2*viewportBounds.y;
		}

		Color barColor = new Color(200,200,200);
		Color barHedgeColor = new Color(0,0,200);
		BasicStroke barHedgeStroke = new BasicStroke(2);
		BasicStroke barStroke = new BasicStroke(0);
		
		//table columns header
		Drawing.drawBar(g2, 
				new Point2d2(headerX,totalHeaderHeight), 
				this.getWidth(), height0,
				FillStyle.FILLED_AND_HEDGE, 
				barColor, barHedgeColor, 
				barHedgeStroke, barStroke, 
				null, null);
		Color barColorAlt = new Color(220,220,220);
		Drawing.drawBar(g2, 
				new Point2d2(headerX,totalHeaderHeight +height0), 
				this.getWidth(), height1-height0, 
				FillStyle.FILLED, 
				barColorAlt, 
				null, null, 
				null, null, 
				null, null);
		
		// reassigned for each column; the last values also draw the period divider
		Color timeLineColor = new Color(0,0,200);
		BasicStroke lineStroke2 = new BasicStroke(0);
		Composite snapshot = null;

		int cellWidth = getCellWidth();

		for(int gridRow=0; gridRow < grid.height+7; gridRow++) {
			
			Calendar nextDay = (floorToUnit(calendar, grid.period, gridRow));
			int gridX = leftMargin + timeToX(nextDay, calendar, grid.period, this.getWidth() - leftMargin);
			
			if(grid.period==DateUtil.HALF_DAY) {
				float [] dash2 = {5};//this is dashed
				BasicStroke dashedStroke
				= new BasicStroke(1f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
						10.0f, dash2, 0.0f);
				
				Color halfDayLineColor =new Color(200,200,200);
				if(gridX>=leftMargin) {
					Drawing.drawLine(g2,new Point2d2(headerX+gridX+(cellWidth/2),totalHeaderHeight +height1), new Point2d2(headerX+gridX+(cellWidth/2),totalHeaderHeight+getHeight()), halfDayLineColor, dashedStroke, snapshot );
				}
			}
			timeLineColor = new Color(150,150,150);
			lineStroke2 = new BasicStroke(1f);
			
			if(gridX>=leftMargin) {
				Drawing.drawLine(g2,new Point2d2(headerX+gridX,totalHeaderHeight +height0), new Point2d2(headerX+gridX,totalHeaderHeight+getHeight()), timeLineColor, lineStroke2, snapshot );
			}
			String labelText =""+formatLabel(getLabelValue(gridRow));
			Color labelLineColor =new Color(0,0,0);
			Color borderColor =new Color(0,0,0);
			boolean vertical=false;
			Font font0 = new Font(strings[46],Font.PLAIN,18);
			
			float width = Drawing.measureWidth(g2, labelText, font0);
			float height = Drawing.measureHeight(g2, labelText, font0);
			Drawing.drawText(g2,labelText,
					new Point2d2(headerX+gridX+(0.5*cellWidth) - (0.5*height),
							totalHeaderHeight +height1 - (0.5 * headerHeight) + (0.5*width)), 
					font0, vertical, labelLineColor, borderColor, 1,0,deviceForm);
			
		}

		
		DateUtil superGrid=finerUnit(DateUtil.MONTHLY);
		Calendar nextDay = (ceilToUnit(calendar, superGrid, 1));
		int gridX = leftMargin + timeToX(nextDay, calendar, grid.period, this.getWidth() - leftMargin);

		Drawing.drawLine(g2,new Point2d2(headerX+gridX,totalHeaderHeight+0), new Point2d2(headerX+gridX,totalHeaderHeight+height0), timeLineColor, lineStroke2, snapshot );

		String labelText =grid.prefix;
		Color labelLineColor =new Color(0,0,0);
		Color borderColor =new Color(0,0,0);
		boolean vertical=false;
		
		Font font0 = new Font(strings[50],Font.PLAIN,18);

		float width = Drawing.measureWidth(g2, labelText, font0);
		float height = Drawing.measureHeight(g2, labelText, font0);
		Drawing.drawText(g2,labelText,
				new Point2d2(headerX+leftMargin+((gridX - leftMargin)/2) - (0.5 * height),
						totalHeaderHeight +( height0) / 2 + (0.5*width)), 
				font0, vertical, labelLineColor, borderColor, 1,0,deviceForm);

		labelText =grid.suffix;
		width = Drawing.measureWidth(g2, labelText, font0);
		height = Drawing.measureHeight(g2, labelText, font0);
		Drawing.drawText(g2,labelText,
				new Point2d2(headerX+gridX+((this.getWidth() - gridX)/2) - (0.5 * height),
						totalHeaderHeight +( height0) / 2 + (0.5*width)), 
				font0, vertical, labelLineColor, borderColor, 1,0,deviceForm);

		//left margin background box
		Color leftBarColor = new Color(200,200,200);
		Color leftBarHedgeColor = new Color(0,0,200);
		BasicStroke leftBarHedgeStroke = new BasicStroke(2);
		BasicStroke leftBarStroke = new BasicStroke(0);
		Drawing.drawBar(g2, 
				new Point2d2(headerX,totalHeaderHeight), 
				leftMargin, height0,
				FillStyle.FILLED_AND_HEDGE,
				leftBarColor, leftBarHedgeColor,
				leftBarHedgeStroke, leftBarStroke,
				null, null);
		Color barColorAlt2 = new Color(220,220,220);
		Drawing.drawBar(g2, 
				new Point2d2(headerX,totalHeaderHeight +height0), 
				leftMargin, height1-height0, 
				FillStyle.FILLED, 
				barColorAlt2, 
				null, null, 
				null, null, 
				null, null);
		if(!controller.getController().isLoaded()) {
			Color maskColor =new Color(255,255,255);
			Drawing.drawBar(g2, new Point2d2(0.0, totalHeaderHeight+height1), leftMargin, this.getHeight(), FillStyle.FILLED, maskColor, null, null, null, null, null);
		}
		Color lineColor = new Color(0,0,0);
		BasicStroke lineStroke3 = new BasicStroke(1);
		Drawing.drawLine(g2,new Point2d2(headerX,totalHeaderHeight +height0), 
				new Point2d2(headerX+ this.getWidth(),
				totalHeaderHeight+height0), 
				lineColor, lineStroke3, null);
		
		int hedgeThickness=2;
		Drawing.drawLine(g2,new Point2d2(headerX,totalHeaderHeight +height1), 
			new Point2d2(headerX+ this.getWidth(),
			totalHeaderHeight+height1), 
			lineColor, new BasicStroke(hedgeThickness), null);
		
		Drawing.drawLine(g2,new Point2d2(headerX+leftMargin,totalHeaderHeight), 
			new Point2d2(headerX+leftMargin,totalHeaderHeight+this.getHeight()), 
			lineColor, new BasicStroke(hedgeThickness), null);

		if(RegistryEntry.getCached()==null) {
			debug=debug+1;
			Guard.setState(debug);
		}
		return true;
	}

	

	protected boolean drawColumns(Graphics2D g2, Calendar startDate) {

		Hashtable map = new Hashtable<TextAttribute,Object>();
		map.put(TextAttribute.FAMILY, strings[61]);
		map.put(TextAttribute.FOREGROUND, new Color(0,0,0));
		map.put(TextAttribute.SIZE, 50);

		AffineTransform deviceForm = new AffineTransform();
		deviceForm.setToIdentity();
		int totalHeaderHeight=0;
		if(viewportBounds!=null) {
			int headerX=viewportBounds.x;
			totalHeaderHeight=viewportBounds.y;
			g2.clearRect(headerX*2, totalHeaderHeight*2, viewportBounds.width, viewportBounds.height);
		}

		Color barColor = new Color(200,200,200);
		BasicStroke barHedgeStroke = new BasicStroke(2);
		BasicStroke barStroke = new BasicStroke(0);
		
		Composite snapshot = null;
		Composite snapshot2=null;
		int prevGridX1 = leftMargin;
		for(int gridRow=0; gridRow < grid.height+7; gridRow++) {
			
			Calendar nextDay = (floorToUnit(startDate, grid.period, gridRow));
			int gridX1 = leftMargin + timeToX(nextDay, startDate, grid.period, this.getWidth() - leftMargin);
			if(grid.period==DateUtil.HALF_DAY) {
				
				int day = (nextDay.get(Calendar.DAY_OF_WEEK));
				// weekend days
				if(day==DAYS_PER_WEEK ||
						day==1) {
					drawHighlight(g2, startDate, totalHeaderHeight, barColor, barHedgeStroke, barStroke, snapshot, snapshot2, prevGridX1, gridX1, gridRow);
				}
			}
			if(grid.period==DateUtil.HOURLY) {
				
				int time = (nextDay.get(Calendar.HOUR_OF_DAY));
				if(time >= 0 && time <= 7 || time >= 21 && time <=23) {
					drawHighlight(g2, startDate, totalHeaderHeight, barColor, barHedgeStroke, barStroke, snapshot, snapshot2, prevGridX1, gridX1, gridRow);
				}
			}
			if(grid.period==DateUtil.MINUTLY
					|| grid.period==DateUtil.SECONDLY) {
					
				int time = (nextDay.get(Calendar.HOUR_OF_DAY));
				if(time >= 0 && time <= 7 || time >= 21 && time <=23) {
					drawHighlight(g2, startDate, totalHeaderHeight, barColor, barHedgeStroke, barStroke, snapshot, snapshot2, prevGridX1, gridX1, gridRow);
				}
			}
			prevGridX1 = gridX1;
		}

		return true;
	}
	
	private void drawHighlight(Graphics2D g2, Calendar startDate, int totalHeaderHeight, Paint paint, Stroke stroke1, Stroke stroke2, Composite snapshot, Composite snapshot2,
			int prevGridX1, int gridX1, int gridRow) {
		Color barColor2 = new Color(200,200,200);
		int debug=Guard.getDebugFlag();
		int x=gridX1;
		int w;
		if(x-prevGridX1<=0){
			// the column starts left of the visible area: clip it to the left margin
			Calendar day = (floorToUnit(startDate, grid.period, gridRow+1));
			int nextGridX = leftMargin + timeToX(day, startDate, grid.period, this.getWidth() - leftMargin);
			x = leftMargin;
			w=nextGridX-leftMargin;
			if(debug!=0)
				w= x-prevGridX1;
		}else {
			w= x-prevGridX1;
		}
		Drawing.drawBar(g2, new Point2d2(x,totalHeaderHeight +height0), w, this.getHeight(),  	FillStyle.FILLED, paint, barColor2, stroke1, stroke2, snapshot, snapshot2);
	}

	protected DateUtil finerUnit(DateUtil period) {
		int debug=Guard.getDebugFlag();
		switch(grid.period) {
		case SECONDLY:
			period=DateUtil.MINUTLY;
			if(debug==0)
				break;
		case MINUTLY:
			period=DateUtil.HOURLY;
			if(debug==0)
				break;
		case HOURLY:
			period=DateUtil.HALF_DAY;
			if(debug==0)
				break;
		case HALF_DAY:
			period=DateUtil.WEEKLY;
			if(debug==0)
				break;
		case WEEKLY:
			period=DateUtil.MONTHLY;
			if(debug==0)
				break;
		case MONTHLY:
			period=DateUtil.YEAR;
			if(debug==0)
				break;
		case YEAR:
			period=DateUtil.YEAR;
			break;
		default:
			break;
		}
		return period;
	}
	protected DateUtil coarserUnit(DateUtil period) {
		int debug=Guard.getDebugFlag();
		switch(grid.period) {
		case SECONDLY:
			period=DateUtil.SECONDLY;
			if(debug==0)
				break;
		case MINUTLY:
			period=DateUtil.SECONDLY;
			if(debug==0)
				break;
		case HOURLY:
			period=DateUtil.MINUTLY;
			if(debug==0)
				break;
		case HALF_DAY:
			period=DateUtil.HOURLY;
			if(debug==0)
				break;
		case WEEKLY:
			period=DateUtil.HALF_DAY;
			if(debug==0)
				break;
		case MONTHLY:
			period=DateUtil.WEEKLY;
			if(debug==0)
				break;
		case YEAR:
			period=DateUtil.MONTHLY;
			break;
		default:
			break;
		}
		return period;
	}
	protected Calendar shiftBackward(Calendar calendar, DateUtil grid, int distance) {
		int debug=Guard.getModeFlag();
		Calendar timeTemp=null;
		timeTemp = Calendar.getInstance();
		switch(grid) {
		case SECONDLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) + 1*distance );
			if(debug!=0)
				return timeTemp;
		case MINUTLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE) + 1*distance, calendar.get(Calendar.SECOND) +0 );
			if(debug!=0)
				return timeTemp;
		case HOURLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY) + 1*distance, 
					calendar.get(Calendar.MINUTE) + 0, calendar.get(Calendar.SECOND) + 0 );
			if(debug!=0)
				return timeTemp;
		case HALF_DAY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH) + 1*distance, 
					calendar.get(Calendar.HOUR_OF_DAY) + 0, 
					calendar.get(Calendar.MINUTE) + 0, calendar.get(Calendar.SECOND) + 0 );
			if(debug!=0)
				return timeTemp;
		case WEEKLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH) + 7*distance, 
					calendar.get(Calendar.HOUR_OF_DAY) + 0, 
					calendar.get(Calendar.MINUTE) + 0, calendar.get(Calendar.SECOND) + 0 );
			if(debug!=0)
				return timeTemp;
		case MONTHLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1*distance, 
					calendar.get(Calendar.DAY_OF_MONTH), 
					calendar.get(Calendar.HOUR_OF_DAY) + 0, 
					calendar.get(Calendar.MINUTE) + 0, calendar.get(Calendar.SECOND) + 0 );
			if(debug!=0)
				return timeTemp;
		case YEAR:
			timeTemp.set(calendar.get(Calendar.YEAR) + 1*distance, calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), 
					calendar.get(Calendar.HOUR_OF_DAY) + 0, 
					calendar.get(Calendar.MINUTE) + 0, calendar.get(Calendar.SECOND) +0 );
			if(debug!=0)
				return timeTemp;
		default:
			return null;
		}
	}	
	protected Calendar floorToUnit(Calendar calendar, DateUtil grid, int distance) {
		int debug=Guard.getModeFlag();
		Calendar timeTemp=null;
		timeTemp = Calendar.getInstance();
		switch(grid) {
		case SECONDLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) + 1*distance );
			if(debug!=0)
				return timeTemp;
		case MINUTLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE) + 1*distance, 0 );
			if(debug!=0)
				return timeTemp;
		case HOURLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY) + 1*distance, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case HALF_DAY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH) + 1*distance, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case WEEKLY:
			int day = (calendar.get(Calendar.DAY_OF_WEEK));
			int weekDayOffset = day == 1 ? 6 : (day-2);
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH) - weekDayOffset+ 7*distance, 
				0, 
				0, 0 );
			if(debug!=0)
				return timeTemp;
		case MONTHLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1*distance, 
					1, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case YEAR:
			timeTemp.set(calendar.get(Calendar.YEAR) + 1*distance, 0, 
					1, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		default:
			return null;
		}
	}	
		

	public  Calendar ceilToUnit(Calendar calendar, DateUtil grid, int distance) {
		int debug=Guard.getModeFlag();
		Calendar timeTemp=null;
		timeTemp = Calendar.getInstance();
		switch(grid) {
		case SECONDLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) + 1*distance );
			if(debug!=0)
				return timeTemp;
		case MINUTLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE) + 1*distance, 0 );
			if(debug!=0)
				return timeTemp;
		case HOURLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY) + 1*distance, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case HALF_DAY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH) + 1*distance, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case WEEKLY:
			int daysToNextWeek = 9-calendar.get(Calendar.DAY_OF_WEEK);
			if(calendar.get(Calendar.DAY_OF_WEEK)==1) {
				daysToNextWeek = 1 ;
			}
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH) + daysToNextWeek, 
				0, 
				0, 0 );
			if(debug!=0)
				return timeTemp;
		case MONTHLY:
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1*distance, 
					1, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		case YEAR:
			int nextJanuary = (12-calendar.get(Calendar.MONTH)) + 0;
			timeTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + nextJanuary, 
					1, 
					0, 
					0, 0 );
			if(debug!=0)
				return timeTemp;
		default:
			return null;
		}
	}

	protected void shiftCalendar(Calendar startTime, DateUtil grid, int distance) {
		int yearTemp = startTime.get(Calendar.YEAR);
		int debug=Guard.getModeFlag();
		int monthTemp = startTime.get(Calendar.MONTH);
		int dayTemp = startTime.get(Calendar.DAY_OF_MONTH);
		int hourTemp = startTime.get(Calendar.HOUR_OF_DAY);
		int minuteTemp = startTime.get(Calendar.MINUTE);
		int secondTemp = startTime.get(Calendar.SECOND);
		switch(grid) {
		case SECONDLY:
			secondTemp += distance;
			if(debug!=0)
				break;
		case MINUTLY:
			minuteTemp += distance;
			if(debug!=0)
				break;
		case HOURLY:
			hourTemp += distance;
			if(debug!=0)
				break;
		case HALF_DAY:
			dayTemp += distance;
			if(debug!=0)
				break;
		case WEEKLY:
			dayTemp += 7*distance;
			if(debug!=0)
				break;
		case MONTHLY:
			monthTemp += distance;
			break;
		default:
			break;
		}
		startTime.set(yearTemp, monthTemp, dayTemp, hourTemp, minuteTemp, secondTemp);
		repaint();
	}

	protected int computeHeight() {
		int h = 0;
		h += topMargin;
		h += headerHeight;
		final Guard controller = this.controller.getController();
		if(controller==null)
			return h;
		Iterable<TimelineEntry> entries = controller.getEntries();
		for(TimelineEntry b: entries) {
			if(!controller.isFiltered() && b.isVisible() || controller.isFiltered()) {
				h+= itemPadding;
				ArrayList<?> labels = b.getLabels();
				h += labels==null? 0 : labels.size() * itemHeight;
			}
		}
		return h;
	}
	protected int getLabelValue(int i) {
		switch (grid.period) {
		case SECONDLY:
			return  (grid.spacing+i)%60;
		case MINUTLY:
			return  (grid.spacing+i)%60;
		case HOURLY:
			return  (grid.spacing +i)%24;
		case HALF_DAY:
			int index =((grid.spacing +i));
			if (index> 7) {
				index = index -7;
			}
			return index;
		case WEEKLY:
			int s =((grid.spacing +i)%WEEKS_PER_YEAR);
			return s == 0 ? WEEKS_PER_YEAR : s;
		case MONTHLY:
			return  (grid.spacing +i)%12;
		
		default:
			return -1;
		}
	}
	protected String formatLabel(int text) {
		String header=""; 
		switch(grid.period) {		
		case MONTHLY:
			return monthName(text);
		case HALF_DAY:
			return weekdayName(text);
		case WEEKLY:
			return header+strings[39]+text;
		case HOURLY:
			return header+text+"";
		case MINUTLY:
			return header+text+strings[35];
		case SECONDLY:
			return header+text+"";
		default:
			return "";
		}
	}
	protected String weekdayName(int text) {
		String date="";
		if(text==2) {
			date = strings[48];
		}else if(text==3) {
			date = strings[42];
		}else if(text==4) {
			date = strings[31];
		}else if(text==5) {
			date = strings[44];
		}else if(text==6) {
			date = strings[40];
		}else if(text==7) {
			date = strings[62];
		}else if(text==1) {
			date = strings[36];
		}else {
			date = strings[49];
		}
		return date;
	}
	protected String monthName(int monthNumber) {
		String date="";
		if(monthNumber==0) {
			date=strings[33];
		}else if(monthNumber==1) {
			date=strings[4];
		}else if(monthNumber==2) {
			date=strings[28];
		}else if(monthNumber==3) {
			date=strings[10];
		}else if(monthNumber==4) {
			date=strings[6];
		}else if(monthNumber==5) {
			date=strings[43];
		}else if(monthNumber==6) {
			date=strings[29];
		}else if(monthNumber==7) {
			date=strings[20];
		}else if(monthNumber==8) {
			date=strings[2];
		}else if(monthNumber==9) {
			date=strings[11];
		}else if(monthNumber==10) {
			date=strings[24];
		}else if(monthNumber==11) {
			date=strings[41];
		}else {
			date=strings[54];
		}
		return date;
	}
	
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}
	@Override
	public void componentMoved(ComponentEvent arg0) {
	}
	@Override
	public void componentResized(ComponentEvent arg0) {
	}
	@Override
	public void componentShown(ComponentEvent arg0) {
	}


	@Override
	public void keyPressed(KeyEvent arg0) {
		arg0.getKeyCode();
		repaint();
	}
	@Override
	public void keyReleased(KeyEvent arg0) {
		arg0.getKeyCode();
		repaint();
	}
	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int debug=Guard.getModeFlag();
		if(pressedKey !=KeyEvent.VK_CONTROL) {
			// without Ctrl the wheel scrolls the pane instead of zooming
			e.setSource(scrollPane);
			scrollPane.dispatchEvent(e);
			if(debug!=0)
				return;
		}
		DateUtil start = grid.period;
		int wheelRotation = e.getWheelRotation();
		zoom: {
			if(wheelRotation < 0) {
				String msg = strings[7]+(-wheelRotation)+ strings[32];
				DateUtil tempPeriod = finerUnit(grid.period);
				if(DateUtil.YEAR == tempPeriod) {
					tempPeriod = DateUtil.MONTHLY;
				}
				grid.period =tempPeriod;
				if(debug!=0)
					break zoom;
			}
			String msg = strings[37]+wheelRotation+strings[56];
			DateUtil tempPeriod = coarserUnit(grid.period);
			grid.period =tempPeriod;
		}
		updateScale();
		RootItem vItem = mouseState.selected;
		if(vItem!=null) {
			selectedItemView = vItem;
		}
		if(selectedItemView!=null) {
			calendar.setTime(selectedItemView.getStart().getTime());
			Calendar temp = shiftBackward(calendar, grid.period, -grid.height/2);
			calendar.setTime(temp.getTime());
			if(debug!=0) {
				repaint();
				pressedKey=-1;
				return;
			}
				
		} 
		Calendar startTemp = xToTime(getWidth() - leftMargin, calendar, start, this.getWidth());
		Calendar endTemp = xToTime(getWidth() - leftMargin, calendar, grid.period, this.getWidth());
		
		long deltaStart = startTemp.getTimeInMillis() - calendar.getTimeInMillis();
		long delta = (endTemp.getTimeInMillis() - calendar.getTimeInMillis()-deltaStart)/2;
		calendar.setTimeInMillis(calendar.getTimeInMillis()-delta);
		repaint();
		pressedKey=-1;
	}


	@Override
	public void mouseDragged(MouseEvent arg0) {
		int x=(int) (arg0.getX()-mousePressPoint.x);
		int y=(int) (arg0.getY() - mousePressPoint.y);
		TimelineView t=this;
		String response="";
		RootItem vItem = mouseState.selected;
		Calendar startTime=Calendar.getInstance();
		Calendar endTime=Calendar.getInstance();
		Calendar earliestTime=Calendar.getInstance();
		Calendar earliestEndTime=Calendar.getInstance();
		int debug=Guard.getModeFlag();
		Calendar nailedStartTime=Calendar.getInstance();
		Calendar nailedEndTime=Calendar.getInstance();
		if(mouseState.selected!=null) {
			startTime = mouseState.selected.getStart();
			endTime = mouseState.selected.getEnd();
			earliestTime = mouseState.selected.getMinStart();
			earliestEndTime = mouseState.selected.getMinEnd();
			nailedStartTime =  mouseState.selected.getMaxStart();
			nailedEndTime =  mouseState.selected.getMaxEnd();
		}
		pick: {
			if(vItem!=null && mouseState.selected == mouseState.target) {
				if(mouseState.selected.isEditable()) {
					int startX=timeToX(rangeStart, calendar, grid.period, this.getWidth() - leftMargin);
					int endX=timeToX(rangeEnd, calendar, grid.period, this.getWidth() - leftMargin);
					int t_accuracy=2;
					int px = (int) mousePressPoint.x - leftMargin;
					if(px>= (startX-t_accuracy) && px<=(startX+t_accuracy)) {
						System.out.println(strings[3]);
						response=strings[16];
						if(debug!=0)
							break pick;
					}
					if(px>= (endX-t_accuracy) && px<=(endX+t_accuracy)) {
						System.out.println(strings[0]);
						response=strings[13];
						if(debug!=0)
							break pick;
					}
					if(px <= (startX+t_accuracy) || px >= (endX-t_accuracy)) {
						break pick;
					}
					System.out.println(strings[27]);
					response=strings[13];
					if(debug!=0)
						break pick;
				}
				new JOptionPane();
				JOptionPane.showMessageDialog(t.getController(), strings[8], strings[60], JOptionPane.INFORMATION_MESSAGE);
				if(debug==0)
					response=strings[30];
			}else {
				response=strings[30];
			}
		}
		
		long deltaMillis = 0;
		long durationMillis = 0;
		if(mouseState.selected!=null) {
			Calendar timeStart = xToTime(mousePressPoint.x, calendar, grid.period, this.getWidth());
			Calendar timeEnd = xToTime(arg0.getX(), calendar, grid.period, this.getWidth());
			deltaMillis = timeEnd.getTimeInMillis() - timeStart.getTimeInMillis();
			durationMillis = 	mouseState.selected.getDuration();		
		}

		long maxEnd = nailedStartTime.getTimeInMillis()-rangeStart.getTimeInMillis();
		long maxStart = nailedEndTime.getTimeInMillis() - (rangeStart.getTimeInMillis()+durationMillis);
		long minStart = earliestTime.getTimeInMillis() - rangeStart.getTimeInMillis();
		long newBlockTime = Math.min(Math.max(deltaMillis,  minStart), Math.min(maxEnd, maxStart));

		// 0: move the whole item, 1: change its start, 2: change its end
		int dragMode = -1;
		if(response.equals(strings[13])) {
			dragMode = 0;
		}else if(response.equals(strings[9])) {
			dragMode = 1;
		}else if(response.equals(strings[51])) {
			dragMode = 2;
		}
		switch(dragMode){
		case 0:
			startTime.setTimeInMillis(rangeStart.getTimeInMillis()+newBlockTime);
			endTime.setTimeInMillis(startTime.getTimeInMillis()+durationMillis);
			mouseState.selected.markChanged(true);
			controller.getController().addRegion( (Region2) mouseState.selected);
			if(debug!=0)
				return;
		case 1:
			if(rangeStart.getTimeInMillis() + deltaMillis >= endTime.getTimeInMillis()) {
				startTime.setTimeInMillis(endTime.getTimeInMillis()-20L);
				if(debug==0)
					startTime.setTimeInMillis(rangeStart.getTimeInMillis()+deltaMillis);
			}else {
				startTime.setTimeInMillis(rangeStart.getTimeInMillis()+deltaMillis);
			}
			mouseState.selected.setDuration(endTime.getTimeInMillis()-startTime.getTimeInMillis());
			mouseState.selected.markChanged(true);
			controller.getController().addRegion( (Region2) mouseState.selected);
			if(debug!=0)
				return;
		case 2:
			if(rangeEnd.getTimeInMillis() + deltaMillis <= startTime.getTimeInMillis()) {
				endTime.setTimeInMillis(startTime.getTimeInMillis()+20L);	
				if(debug==0)
					endTime.setTimeInMillis(rangeEnd.getTimeInMillis() + deltaMillis);
			}else {
				endTime.setTimeInMillis(rangeEnd.getTimeInMillis() + deltaMillis);
			}
			mouseState.selected.setDuration(endTime.getTimeInMillis()-startTime.getTimeInMillis());
			mouseState.selected.markChanged(true);
			controller.getController().addRegion( (Region2) mouseState.selected);
			if(debug!=0)
				return;
		default:
			break;
		}
		
		if(pressedButton==MouseEvent.BUTTON1) {

			int dragCells = x/grid.period.pixelsPerUnit(pressedDate,this.getWidth() - leftMargin);
			final Guard controller = this.controller !=null ? this.controller.getController() : null;
			if(controller!=null) {
				calendar.setTime(pressedDate.getTime());
				shiftCalendar(calendar, grid.period, -dragCells);
			}

		}
		repaint();
	}
	protected String getDateString() {

		int month = calendar.get(Calendar.MONTH)+1;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int year = calendar.get(Calendar.YEAR);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		return dayOfMonth+""+(month<10?"":"")+
				month+""+year;
	}

	protected String getHourString() {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return String.valueOf(hour);
	}

	public void handleHover(Point mousePoint, Point mouseScreenPosition) {

		int debug = Guard.getModeFlag();
		Describable2 describable = null;
		
		if(mouseState.overlay!=null){			
			describable = new SummaryDescriber(this);
		}else if(this.mouseState.target!=null){
			describable=this.mouseState.target;
		}else if(this.mouseState.fallback!=null){
			describable=this.mouseState.fallback;			
		}
		if(describable!=null) {
			showTooltip(mousePoint,describable);
			if(debug==0)
				selectAt(mouseScreenPosition.x, mouseScreenPosition.y);
		}else {
			selectAt(mouseScreenPosition.x, mouseScreenPosition.y);
		}
		repaint();
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
		Point mousePosition = arg0.getPoint();
		Point mouseScreenPosition = arg0.getLocationOnScreen();
		mouseState.reset();
		drawItems(false, mousePosition, null, getMouseState());
		handleHover(mousePosition, mouseScreenPosition);
	}
	
	public void showTooltip(Point mousePoint, Describable2 describable) {
		if(describable!=tooltipItem) {
			tooltipItem = describable;
			String extra=null;
			String message=strings[25]+strings[1];
			if(extra!=null) {
				message=message+strings[21]+extra+strings[65];
			}
			message=message+describable.describe();
			message=message+strings[55];
			message=message+strings[17];
			showPopup(mousePoint,new ItemInfo(message));
		}
	}
	
	private void showPopup(Point pos, @Nullable Messages vInfo) {
		if(vInfo==null) {
			selectAt(Float.MAX_VALUE, Float.MIN_VALUE);
			return ;
		}
		PopupBuilder popupBuilder = new PopupBuilder().withOverlay(true);
		popupBuilder.setContent(null,vInfo);
		PopupShower.show(popupBuilder, this, pos.x, pos.y);
	}
	
	public void selectAt(float x, float y) {
		tooltipItem=null;
		HoverTracker.setPosition(x, y);
	}


	@Override
	public void mouseClicked(MouseEvent arg0) {

		Point mousePoint = arg0.getPoint();
		int debug=Guard.getDebugFlag();
		System.out.println(strings[38]+String.valueOf(mousePoint));
		TimelineView t=this;
		switch(arg0.getButton()){
		case MouseEvent.BUTTON1: 
			mouseState.reset();
			mouseState.holdMillis = 500;
			mouseState.button = arg0.getButton();
			mouseState.quantity = arg0.getClickCount();
			drawItems(false, mousePoint, null, getMouseState());
			
			
			if(mouseState.selected!=null && mouseState.selected == mouseState.target){
				if(mouseState.selected.isEditable()) {
					rangeStart.setTime(mouseState.selected.getStart().getTime());
					rangeEnd.setTime(mouseState.selected.getEnd().getTime());
				}
			}
			
			if(mouseState.selected!=null) {
				if(mouseState.quantity==2) {
					// double click on an item: center the view on it
					calendar.setTime(mouseState.selected.getStart().getTime());
					Calendar temp = ceilToUnit(calendar, grid.period, -grid.height/2);	
					calendar.setTime(temp.getTime());
				}
			}
			if(mouseState.selected != mouseState.target) {
				mouseState.selected = null;
			}
			
			if(mouseState.target==null && mouseState.fallback==null) {
				//empty space
				mouseState.selected = null;
				if(mouseState.quantity==2) {
					selectedItemView = null;
					Calendar timeHit = xToTime(mousePoint.x-leftMargin, calendar, grid.period, this.getWidth());
					calendar.setTime(timeHit.getTime());
					Calendar temp = shiftBackward(calendar, grid.period, -grid.height/2);
					calendar.setTime(temp.getTime());
				}
			}
			repaint();
			if(debug==0)
				break;
		case MouseEvent.BUTTON3: 
			mouseState.reset();
			mouseState.holdMillis = 500;
			mouseState.button = arg0.getButton();
			mouseState.button = arg0.getClickCount();
			drawItems(false, mousePoint, null, mouseState);
			
			if(mouseState.selected!=null && mouseState.selected == mouseState.target){
				if(mouseState.selected.isEditable()) {
					new ClickContext(t, arg0, mouseState.selected).showPopup();
					if(debug==0)
						break;
				}
				new JOptionPane();
				JOptionPane.showMessageDialog(t.getController(),strings[57],strings[18],JOptionPane.INFORMATION_MESSAGE);
			}
			break;
		default:
			break;
		}	
	}

	
	
	@Override
	public void mouseEntered(MouseEvent arg0) {
		controller.getModel().addHoverListener(this);
	}
	@Override
	public void mouseExited(MouseEvent arg0) {
		this.controller.getModel().removeHoverListener(this);
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		int mouseX = arg0.getX();

		int mouseY = arg0.getY();

		mousePressPoint.x = mouseX;
		mousePressPoint.y = mouseY;

		pressedDate = Calendar.getInstance();
		pressedDate.setTime(calendar.getTime());

		pressedButton = arg0.getButton();
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
		Point2d2 releasePoint  = new Point2d2(arg0.getX(),arg0.getY());
		switch(arg0.getButton()){
		case MouseEvent.BUTTON1:  

			mouseState.reset();
			mouseState.button = arg0.getButton();
			if(mouseState.selected!=null && mouseState.selected.isEditable()) {
				rangeStart.setTime(mouseState.selected.getStart().getTime());
				rangeEnd.setTime(mouseState.selected.getEnd().getTime());
				lastMouseUp = releasePoint;
			}
			repaint();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private static JButton makeButton(String text, String tooltip, ActionListener actionListener) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.addActionListener(actionListener);
		return button;
	}

	static boolean isActive() {
		return true;
	}

	public boolean scrollBack() {
		shiftCalendar(calendar, grid.period, -1);
		repaint();
		return true;
	}

	public boolean scrollForward() {
		shiftCalendar(calendar, grid.period, +1);
		repaint();
		return true;
	}


	@Override
	public void onItemAdded(TimelineEvent event) {
		System.out.println(strings[26]);		
	}

	@Override
	public void onItemRemoved(TimelineEvent event) {
		System.out.println(strings[5]);			
		repaint();
	}

	@Override
	public void onItemUpdated(TimelineEvent event) {
		System.out.println(strings[19]);		
		repaint();
	}

	@Override
	public void onItemUnlinked(TimelineEvent event) {	
		repaint();
	}

	@Override
	public void onItemToggled(TimelineEvent event) {		
		repaint();
	}

	@Override
	public void onItemReset(TimelineEvent event) {
		repaint();	
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch(event.getKeyCode()) {
		case KeyEvent.VK_CONTROL: 			
			pressedKey = KeyEvent.VK_CONTROL;
			return true;
		default: return true;
		}
	}

	@Override
	public void onItemSwapped(TimelineEvent event) {
		System.out.println(strings[58]);
	}

	@Override
	public void onItemFocused(TimelineEvent event) {		
		
	}

	@Override
	public void onItemBlurred(TimelineEvent event) {
	}

	@Override
	public void onItemLinked(TimelineEvent event) {
	}

	@Override
	public void onItemHovered(TimelineEvent event) {		
	}

	@Override
	public void onItemUnhovered(TimelineEvent event) {		
	}

	@Override
	public void onItemDragged(TimelineEvent event) {
	}

	@Override
	public void onItemDropped(TimelineEvent event) {	
	}

	@Override
	public boolean onTimeChanged(long start, long end) {
		selectionStartDate.setTimeInMillis(start);
		selectionEndDate.setTimeInMillis(end);
		repaint();
		return false;
	}

	@Override
	public boolean resetRange() {
		selectionEndDate.setTimeInMillis(selectionStartDate.getTimeInMillis());
		return false;
	}

	@Override
	public void onItemStarted(TimelineEvent event) {
		
	}

	@Override
	public void onItemStopped(TimelineEvent event) {
		
	}

	@Override
	public void onItemResized(TimelineEvent event) {
		repaint();
	}

	@Override
	public void onItemStyled(TimelineEvent event) {
		repaint();
	}

	@Override
	public void onStateChanged(PlayState fromState, PlayState toState) {
		
	}

	@Override
	public void onTakeChanged(PlaybackListener listener) {
		
	}

	@Override
	public void onItemSelected(TimelineEvent event) {
		
	}
	
	@Override
	public void onItemPaused(TimelineEvent event) {
		
	}

	@Override
	public void onItemResumed(TimelineEvent event) {
		
	}

	@Override
	public void onItemSeeked(TimelineEvent event) {
		
	}

	@Override
	public void onItemLooped(TimelineEvent event) {
		
	}
	
}
