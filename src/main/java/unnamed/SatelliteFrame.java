package unnamed;

import geometry.CelestialBody;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public class SatelliteFrame extends JFrame implements KeyHandler, MouseListener{
	
	private JPanel contentPane;
	private JTextField nameField;
	JTable table;
	private Guard project=null;
	DefaultTableModel tableModel;
	NamedItem scenario=null;
	
	HashMap<String,Integer> columnIndex=new HashMap<String,Integer>();
	
	private static final String[] STRINGS;
	
	static {
		// decodes the packed string table; each part is preceded by its length
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '5';
		int pos = -1;
		outer:
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); STRINGS = decoded; break outer; }
			int key = 27;
			String part = packed.substring(++pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 77;
							break;
						case 1:
							mask = 68;
							break;
						case 2:
							mask = 68;
							break;
						case 3:
							mask = 117;
							break;
						case 4:
							mask = 18;
							break;
						case 5:
							mask = 80;
							break;
						default:
							mask = 85;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							break;
						}
						STRINGS = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = packed.length();
						partLength = '\u000e';
						pos = -1;
						break;
				}
				key = 19;
				part = packed.substring(++pos, pos + partLength);
				stage = 0;
			}
		}
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppStarter());
	}
	
	public Guard getProject() {
		return project;
	}
	public void setProject(Guard project) {
		this.project = project;
	}
	
	public List<NamedItem> getScenarios(){
		return project.getScenarios();
	}
	
	/**
	 * Create the frame.
	 */
	public SatelliteFrame(Guard pr,NamedItem scen) {
		String currentKey=TrackListFrame.getCurrentKey();
		project=pr;
		scenario=scen;
		setAlwaysOnTop(true);
		if(scenario==null)
			scenario=project.createScenario();

		setTitle((scen==null?STRINGS[87]:STRINGS[15])+STRINGS[52]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500,700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", STRINGS[5], STRINGS[81]));
		addWindowFocusListener(new DialogFocusHandler(this,project));
				
		JPanel nameMenuPanel = new JPanel();
		nameMenuPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[62]));
		nameMenuPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		JPanel orderMenu = new JPanel();
		orderMenu.setLayout(new MigLayout("", STRINGS[6], STRINGS[74]));
		orderMenu.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		contentPane.add(nameMenuPanel, STRINGS[80]);
		contentPane.add(orderMenu, STRINGS[20]);
		
		JLabel nameLabel = new JLabel(STRINGS[21]);
		nameMenuPanel.add(nameLabel, STRINGS[78]);
		
		JTextField nnf = new JTextField();
		nnf.setText(scenario.getName());
		nnf.setColumns(10);
		nameMenuPanel.add(nnf, STRINGS[26]);
		
		JLabel xLabel = new JLabel(STRINGS[39]);
		orderMenu.add(xLabel, STRINGS[78]);
		
		JTextField xcoordinateField = new JTextField();
		xcoordinateField.setText("");
		xcoordinateField.setColumns(10);
		orderMenu.add(xcoordinateField, STRINGS[64]);
		
		JTextField ycoordinateField = new JTextField();
		ycoordinateField.setText("");
		ycoordinateField.setColumns(10);
		orderMenu.add(ycoordinateField, STRINGS[9]);
		
		JTextField zcoordinateField = new JTextField();
		zcoordinateField.setText("");
		zcoordinateField.setColumns(10);
		orderMenu.add(zcoordinateField, STRINGS[1]);
		
		JLabel rotationLabel = new JLabel(STRINGS[28]);
		orderMenu.add(rotationLabel, STRINGS[32]);
		
		JTextField rotationInput = new JTextField();
		rotationInput.setText("");
		rotationInput.setColumns(10);
		orderMenu.add(rotationInput, STRINGS[3]);
		
		String[] coordinateFrames={"","",""};
		JComboBox rfb=new JComboBox<String>(coordinateFrames);
		orderMenu.add(rfb, STRINGS[14]);
		
		JLabel omegaLabel=new JLabel(STRINGS[70]);
		orderMenu.add(omegaLabel, STRINGS[54]);
		
		JTextField omegaXField = new JTextField();
		omegaXField.setText("");
		omegaXField.setColumns(10);
		orderMenu.add(omegaXField, STRINGS[83]);
		
		JTextField omegaYField = new JTextField();
		omegaYField.setText("");
		omegaYField.setColumns(10);
		orderMenu.add(omegaYField, STRINGS[45]);
		
		JTextField omegaZField = new JTextField();
		omegaZField.setText("");
		omegaZField.setColumns(10);
		orderMenu.add(omegaZField, STRINGS[84]);

		JLabel durationLabel = new JLabel(STRINGS[31]);
		orderMenu.add(durationLabel, STRINGS[46]);
		
		JTextField durationField = new JTextField();
		durationField.setText("");
		durationField.setColumns(10);
		orderMenu.add(durationField, STRINGS[93]);
		
		JComboBox  timeUnitSlider = new JComboBox<Unit2>(Unit2.values());
		timeUnitSlider.setSelectedItem(Unit2.SECONDS);
		orderMenu.add(timeUnitSlider, STRINGS[48]);

		JLabel noteLabel=new JLabel(STRINGS[63]);
		orderMenu.add(noteLabel, STRINGS[22]);
		
		JTextField noteField=new JTextField();
		noteField.setText("");
		noteField.setColumns(10);
		orderMenu.add(noteField, STRINGS[58]);
		
		JButton addRowButton = new JButton(STRINGS[79]);
		addRowButton.addActionListener((ae)->{
			try {
				int ii=tableModel.getRowCount()+1;
				double cx=Double.parseDouble(xcoordinateField.getText());
				double cy=Double.parseDouble(ycoordinateField.getText());
				double cz=Double.parseDouble(zcoordinateField.getText());
				Vector3 c0=Coordinates.fromDisplay(cx,cy,cz);
			
				Point32 rotation=Coordinates.toRotation(
						Double.parseDouble(omegaXField.getText()),
						Double.parseDouble(omegaYField.getText()),
						Double.parseDouble(omegaZField.getText()));
			
				double a=Double.parseDouble(rotationInput.getText());
				float angle=(float)(a*Math.PI/180.0);
				String rotFrame=(String) rfb.getSelectedItem();
			
				double t=Double.parseDouble(durationField.getText());
				Unit2 timeUnit=(Unit2) timeUnitSlider.getSelectedItem();
				long pd=(long) Unit2.convert(t, timeUnit);
				String note=noteField.getText();
				CelestialBody body=Satellite.toBody(rotFrame);
				scenario.addSatellite(ii,c0,angle,body,rotation, pd, note);
				Object[] objects= new Object[]{ii,cx,cy,cz,a,rotFrame,PanelUtils.formatDuration(pd),note};
				tableModel.addRow(objects);
					
				xcoordinateField.setText("");
				ycoordinateField.setText("");
				zcoordinateField.setText("");
				rotationInput.setText("");
				rfb.setSelectedItem("");
				durationField.setText("");
				timeUnitSlider.setSelectedItem(Unit2.SECONDS);
				noteField.setText("");
			} catch (NumberFormatException e) {
				// an empty or mistyped number adds no row, and the user is told
				JOptionPane.showMessageDialog(this, e.getMessage(), STRINGS[79], JOptionPane.ERROR_MESSAGE);
			}
		});
		orderMenu.add(addRowButton, STRINGS[40]);
		
		orderMenu.add(new JSeparator(),STRINGS[10]);
		orderMenu.add(new JSeparator(),STRINGS[17]);
		JPanel panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		
		panel.setLayout(new MigLayout("", STRINGS[6], STRINGS[74]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(scrollPane, STRINGS[68]);
		
		contentPane.add(panel, STRINGS[34]);
		
		Object[] columnNames= new Object[]{STRINGS[41],STRINGS[71],STRINGS[42],STRINGS[66],STRINGS[82],STRINGS[47],STRINGS[76],STRINGS[75]};
		if(currentKey!=null) {
			Marker.mark(new Marker[3]);
		}
		for(int i=0;i<columnNames.length;i++) {
			columnIndex.put(columnNames[i].toString(), i);
		}
		tableModel= new RecordTableModel(this,null, columnNames);
		
		if(scenario.getSatellites().size()>0) {
			for(Satellite loop:scenario.getSatellites()) {
				Vector3 cc=Coordinates.toDisplay(loop.getPosition().x, loop.getPosition().y, loop.getPosition().z);
				String rotationFrame=loop.getRotationFrame();
				double angle=loop.getAngle();
				angle=angle*180.0/Math.PI;
				Object[] app=new Object[]
						{loop.getNumber(),cc.x,cc.y,cc.z,angle,rotationFrame,PanelUtils.formatDuration(loop.getDuration()),loop.getNote()};
				tableModel.addRow(app);
			}

		}

		table = new RecordTable(this,tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseHandler2(this));
		
		JPanel panel3 = new JPanel();
		contentPane.add(panel3, STRINGS[86]);

		JButton saveScenarioButton = new JButton(scen==null?STRINGS[57]:STRINGS[36]);
		
		saveScenarioButton.addActionListener((ae)->{
				String key=TrackListFrame.getCurrentKey();
				
				if(scenario.getSatellites().size()==0) {
					String scStr=scen==null?STRINGS[94]:STRINGS[24];
					int option = JOptionPane.showConfirmDialog(this,
						    STRINGS[65]+scStr+STRINGS[73],
						    (scen==null?STRINGS[8]:STRINGS[25])+STRINGS[4], JOptionPane.YES_NO_OPTION);
					if(option==JOptionPane.NO_OPTION)
						return;
				}
				
				scenario.setName(nnf.getText());
				scenario.update();
				if(scen==null) {
					if(getScenarios()!=null) {
						pr.addScenario(scenario);
						if(key!=null) {
							this.project.saveScenario(scenario);
						}
					}
				}else {
					this.project.saveScenario(scenario);
				}

				setVisible(false);
			});
		panel3.setLayout(new MigLayout("", STRINGS[44], STRINGS[37]));
		
		panel3.add(saveScenarioButton, STRINGS[18]);
		
		JButton cancelButton = new JButton(STRINGS[30]);
		cancelButton.addActionListener((ae)->{
				setVisible(false);
			});
		panel3.add(cancelButton, STRINGS[85]);
		
		String append="";
		String prepend="";
		int helpSpeed=32;
		
		String helpName=STRINGS[23];
		JButton helpButton=ButtonFactory.createButton(null,
				helpName,helpName,helpName,helpName,
				STRINGS[55],
				null,
				new ActionHandler(this,""),
				new Messages(null,buildDescription()),
				helpSpeed);
		helpButton.setSelected(false);	
		panel3.add(helpButton, STRINGS[91]);
	}
	
	public String buildDescription() {
		String title=STRINGS[49];
		StringBuilder sb=new StringBuilder(STRINGS[90]+STRINGS[72]);
		if(title!=null) {
			sb	.append(STRINGS[77])
				.append(title)
				.append(STRINGS[69]);
		}
		sb	.append(STRINGS[19])
			.append(STRINGS[29])
			.append(STRINGS[50])
			.append(STRINGS[60])
			.append(STRINGS[88])
			.append(STRINGS[59])
			.append(STRINGS[92])
			.append(STRINGS[67])
			.append(STRINGS[2])
			.append(STRINGS[0])
			.append(STRINGS[35])
			.append(STRINGS[7])
			.append(STRINGS[67])
			.append(STRINGS[38])
			.append(STRINGS[56])
			.append(STRINGS[13])
			.append(STRINGS[89])
			.append(STRINGS[16])
			.append(STRINGS[43])
			.append(STRINGS[61])
			.append(STRINGS[51])
			.append(STRINGS[67])
			.append(STRINGS[27])
			.append(STRINGS[11]);
		return sb.toString();
	}
	
	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;	
			default:
				return true;
		}
	}
	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
}
