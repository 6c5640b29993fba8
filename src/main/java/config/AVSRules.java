package config;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * AVS Rules tab: whether AVS rules apply, whether the AVS details are mandatory, and which rule
 * (rb1..rb6 give the stored index 0..5) is used.
 */
class AVSRules extends JPanel {

	JCheckBox apply, details;
	JRadioButton rb1, rb2, rb3, rb4, rb5, rb6;

	public AVSRules() {
		apply = new JCheckBox("Use AVS rules");
		details = new JCheckBox("AVS details mandatory", true);
		rb1 = new JRadioButton("Rule 1", true);
		rb2 = new JRadioButton("Rule 2");
		rb3 = new JRadioButton("Rule 3");
		rb4 = new JRadioButton("Rule 4");
		rb5 = new JRadioButton("Rule 5");
		rb6 = new JRadioButton("Rule 6");
		ButtonGroup group = new ButtonGroup();
		setLayout(new GridLayout(0, 1));
		add(apply);
		add(details);
		JRadioButton[] rules = { rb1, rb2, rb3, rb4, rb5, rb6 };
		for (int i = 0; i < rules.length; i++) {
			group.add(rules[i]);
			add(rules[i]);
		}
	}
}
