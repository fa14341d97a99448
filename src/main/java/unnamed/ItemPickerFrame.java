package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerFrame extends JFrame implements KeyHandler, MouseListener
{
	
	private JPanel contentPane;
	DefaultTableModel tableModel;
	JTable table;
	Guard context = null;
	private Track current = null;
	Employee parent = null;
	ArrayList<Track> items = new ArrayList<Track>();
	
	public ArrayList<Track> getItems()
	{
		return items;
	}
	
	private HashMap<String, Track> itemsByName = new HashMap<String, Track>();
	private JTextField nameField;
	private JComboBox choices;
	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[69];
		int count = 0;
		count = unpack("", 'S', 82, decoded, count);
		unpack("", '\u000e', 73, decoded, count);
		STRINGS = decoded;
	}

	// Splits a packed block into chunks; each chunk after the first is preceded by a char holding its length.
	private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
		int chunkLength = firstLength;
		int position = -1;
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
			position++;
			out[count++] = decode(packed.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= packed.length())
			{
				return count;
			}
			chunkLength = packed.charAt(position);
		}
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 19;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Create the frame.
	 */
	public ItemPickerFrame(final String string, Guard ct, final Track current) 
	{
		this.context = ct;
		this.current = current;
		parent = (Employee)this.current.getParent();
		setTitle(string);
		
		int[] xkeyss = RecordFrame.getKeys();		
		
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", STRINGS[4], STRINGS[57]));
		
		
		JPanel inputpanel = new JPanel();
		contentPane.add(inputpanel, STRINGS[65]);
		inputpanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[64]));
		
		this.addWindowFocusListener(new FocusRefresher(this));
		//panel for content
		buildSwitchControls(inputpanel);
		
		JPanel collect = new JPanel();
		JScrollPane sp = new JScrollPane();
		collect.setLayout(new MigLayout("", STRINGS[4], STRINGS[64]));
		TitledBorder panelftab = new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), STRINGS[18], TitledBorder.CENTER, TitledBorder.TOP, null, null);
		collect.setBorder(panelftab);
		collect.add(sp, STRINGS[65]);
		contentPane.add(collect, STRINGS[3]);
		Object col[] = new Object[8];
		col[0] = STRINGS[34];
		col[1] = STRINGS[14];
		col[2] = STRINGS[13];
		col[3] = STRINGS[9];
		col[4] = STRINGS[26];
		col[5] = STRINGS[68];
		col[6] = STRINGS[20];
		col[7] = STRINGS[46];
		RowTableModel tm = new RowTableModel(this, null, col);
		tableModel = tm;
	    if (current.getLinks().size() > 0)
	    {
	    	Iterator<FrameBase> iter = current.getLinks().iterator();
	    	if (xkeyss == null)
	    	{
	    		FlagToken.mark(new FlagToken[4]);
	    	}
	    	while (iter.hasNext())
    		{
	    		Track i = (Track) iter.next();
	    		items.add(i);
    			Object row[] = new Object[8];
    			row[0] = i.getId();
    			row[1] = i.getName();
    			row[2] = i.getParent();
    			row[3] = i.getCategory().getLabel();
    			row[4] = i.getDescription();
    			row[5] = i.getStatus();
    			row[6] = i.formatStartDate(STRINGS[56]);
    			row[7] = i.formatEndDate(STRINGS[56]);
    			tm.addRow(row);
    		}
	    }
		table = new ItemTable(this, tm);
		sp.setViewportView(table);
		table.addMouseListener(new TableClickListener(this));
				
			
		
		JPanel buttons = new JPanel();
		contentPane.add(buttons, STRINGS[40]);
		
		JButton ok = new JButton(STRINGS[52]);
		ok.addActionListener(new ActionListener() 
		{
			  public void actionPerformed(ActionEvent e)  
			  {
				  String selection = (String) choices.getSelectedItem();
				  Track item = itemsByName.get(selection);
				  if (item != null)
				  {
					  current.addLink(item);
					  item.getLinkedFrom().add(current);
				  }
				  setVisible(false);
			  }
		});
		buttons.setLayout(new MigLayout("", STRINGS[27], STRINGS[29]));
		buttons.add(ok, STRINGS[51]);
		
		JButton cancel = new JButton(STRINGS[37]);
		cancel.addActionListener(new ActionListener() 
		{
			  public void actionPerformed(ActionEvent e) 
			  {
				  setVisible(false);
			  }
		});
		buttons.add(cancel, STRINGS[53]);
		
		
		String msg = buildDescription();
		Messages m = new Messages(null, msg);
		JButton help = ButtonFactory.createButton(null, ButtonFactory.imageSources(STRINGS[5],
	            STRINGS[5], STRINGS[5], STRINGS[5]), STRINGS[30], null,
	            new ItemAction(this, ""), m, 32);
		help.setSelected(false);
		buttons.add(help, STRINGS[11]);
		
	}
	
	public String buildDescription()
	{
		String client = STRINGS[59];
		String msg = STRINGS[23] + STRINGS[19];
	    if (client != null)
	    {
	    	msg += (STRINGS[12] + client + STRINGS[15]);
	    }		
		msg += STRINGS[31];
		msg += STRINGS[16];
		msg += STRINGS[41];
		msg += STRINGS[39];
		msg += STRINGS[43];
		msg += STRINGS[61];
		msg += STRINGS[33];
		msg += STRINGS[32];
		msg += STRINGS[24];
		msg += STRINGS[38];
		msg += STRINGS[0];
		msg += STRINGS[32];
		msg += STRINGS[62];
		msg += STRINGS[60];
		msg += STRINGS[7];
		msg += STRINGS[32];
		msg += STRINGS[22];
		msg += STRINGS[47];
		msg += STRINGS[32];
		msg += STRINGS[55];
		msg += STRINGS[66];
		msg += STRINGS[32];
		msg += STRINGS[28];
		msg += STRINGS[35];
		return msg;
	}
		
	private void buildSwitchControls(JPanel p)
	{
		int[] xkeys = RecordFrame.getKeys();
		
		String[] is = new String[parent.getItems().size() - 1];
		int index = 0;
		Iterator<FrameBase> iter = parent.getItems().iterator();
		while(iter.hasNext())
		{
			Track fb = (Track) iter.next();
			if (fb != current)
			{
				is[index] = fb.getName();
				itemsByName.put(fb.getName(), fb);
				index++;
			}				
		}
		JPanel jp = new JPanel();		
		jp.setLayout(new MigLayout("", STRINGS[10], STRINGS[42]));
		TitledBorder panelftab = new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), STRINGS[58], TitledBorder.CENTER, TitledBorder.TOP, null, null);
		jp.setBorder(panelftab);
		p.add(jp, STRINGS[54]);
		
		JLabel nameLabel = new JLabel(STRINGS[25]);
		jp.add(nameLabel, STRINGS[67]);
		
		nameField = new JTextField();
		nameField.setText(current.getName());
		jp.add(nameField, STRINGS[36]);
		nameField.setColumns(10);
		
		
		JPanel itemPanel = new JPanel();		
		itemPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[64]));
		TitledBorder panelftab1 = new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), STRINGS[1], TitledBorder.CENTER, TitledBorder.TOP, null, null);
		itemPanel.setBorder(panelftab1);
		p.add(itemPanel, STRINGS[8]);
		
		JLabel employeeMessage = new JLabel(STRINGS[44]);
		itemPanel.add(employeeMessage, STRINGS[6]);
		
		if (is != null && is.length > 0 && xkeys != null)
		{
		    choices = new JComboBox(is);
		}
		else
		{
			choices = new JComboBox();
		}
		choices.addActionListener(new ActionListener() 
		{
			  public void actionPerformed(ActionEvent e) 
			  {
			  }
	    });
		itemPanel.add(choices, STRINGS[48]);
		
		JButton assignButton = new JButton(STRINGS[2]);
		assignButton.addActionListener(new ActionListener() 
		{
			  public void actionPerformed(ActionEvent e) 
			  {
			  }
		});
		itemPanel.add(assignButton, STRINGS[45]);
		
		JButton addButton = new JButton(STRINGS[50]);
		addButton.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) 
			  {				  
				  String selection = (String) choices.getSelectedItem();
				  Track item = itemsByName.get(selection);
				  if (item == null)
				  {
					  return;
				  }
				  items.add(item);
				  Object itemsCols[] = new Object[8];
				  itemsCols[0] = item.getId();
				  itemsCols[1] = item.getName();
				  itemsCols[2] = item.getParent();
				  itemsCols[3] = item.getCategory().getLabel();
				  itemsCols[4] = item.getDescription();
				  itemsCols[5] = item.getStatus();
				  itemsCols[6] = item.formatStartDate(STRINGS[21]);
				  itemsCols[7] = item.formatEndDate(STRINGS[56]);
				  tableModel.addRow(itemsCols);
			  }
		 });
		itemPanel.add(addButton, STRINGS[63]);
		
		JSeparator separator_1 = new JSeparator();
		itemPanel.add(separator_1, STRINGS[17]);
		
		JSeparator separator = new JSeparator();
		itemPanel.add(separator, STRINGS[49]);
	}

	@Override
	  public void mouseClicked(MouseEvent e) 
	  {
	  }

	  @Override
	  public void mouseEntered(MouseEvent e) 
	  {
	  }

	  @Override
	  public void mouseExited(MouseEvent e) 
	  {
	  }

	  @Override
	  public void mousePressed(MouseEvent e) 
	  {
	  }

	  @Override
	  public void mouseReleased(MouseEvent e) 
	  {
	  }

	@Override
	public boolean handleKey(KeyEvent arg0)
	{
		return false;
	}
}
