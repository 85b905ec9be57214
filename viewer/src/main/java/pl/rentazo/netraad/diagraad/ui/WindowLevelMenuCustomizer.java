/*
 * Rebuilds the window/level popup of the active image panel each time it opens. Menu state lives
 * on that panel: its radio group, LUT items, and linear, sigmoidal and level-area items, each
 * created there on first need. Selections therefore last per panel, while the popup itself is
 * cleared and refilled. Monochrome images get the three windowing items, a LUT submenu when LUTs
 * exist, a custom entry, an automatic entry, and window/level items from the image and from the
 * modality presets. Other images get only the LUT submenu and the automatic entry.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.action.DelegatingAction;
import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ShortcutKeys;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.config.xml.Modality;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class WindowLevelMenuCustomizer implements PopupMenuCustomizer {
	/**
	 * The callbacks and actions created here reach the viewer through this field.
	 */
	final DicomViewerFrame viewer;

	WindowLevelMenuCustomizer(DicomViewerFrame theViewer) {
		viewer = theViewer;
	}

	@Override
	public final void customize(JPopupMenu popupMenu) {
		// With no active panel the popup is left as it was, not even cleared.
		if (viewer.activeImagePanel == null) {
			return;
		}
		popupMenu.removeAll();
		// A panel without an image shows a single entry that does nothing.
		if (viewer.activeImagePanel.getImage() == null) {
			popupMenu.add(new NoOpAction(this, Messages.auto));
			return;
		}
		ButtonGroup lg = viewer.activeImagePanel.getWindowMenuGroup();
		if (lg == null) {
			lg = new ButtonGroup();
			viewer.activeImagePanel.setWindowMenuGroup(lg);
		}

		List<JRadioButtonMenuItem> lutItems = viewer.activeImagePanel.getPresetItems();
		JRadioButtonMenuItem linear_l = viewer.activeImagePanel.getWindowItem();
		JRadioButtonMenuItem sig_l = viewer.activeImagePanel.getFitItem();
		JRadioButtonMenuItem ltype_l = viewer.activeImagePanel.getOriginalItem();

		// dicomLutOnly becomes true for images that are not monochrome (no VOI windowing). Then the linear,
		// sigmoidal and level-area items, the custom entry and the presets are all left out.
		viewer.dicomLutOnly = !viewer.activeImagePanel.getImage().isMonochrome();
		if (viewer.menu == null) {
			viewer.menu = new JideMenu(Messages.dicom_lut);
		}
		// LUT items are built once per panel from the image's original descriptions. When there
		// are none, an empty list is still stored, so the image is not asked again.
		if (lutItems == null) {
			lutItems = new ArrayList<JRadioButtonMenuItem>();
			viewer.activeImagePanel.setPresetItems(lutItems);

			List<String> names = viewer.activeImagePanel.getImage().getOriginalDescriptions();
			if (names != null && names.size() > 0) {
				for (String name : names) {
					JRadioButtonMenuItem item = new JRadioButtonMenuItem(name);
					item.addItemListener(viewer.windowLevelListener);
					lutItems.add(item);
				}
			}
		}

		// The submenu belongs to the viewer and is used for whichever panel is active, so it is
		// emptied and refilled here.
		viewer.menu.removeAll();
		for (JRadioButtonMenuItem it : lutItems) {
			viewer.menu.add(it);
			lg.add(it);
		}

		if (!viewer.dicomLutOnly) {
			if (linear_l == null) {
				linear_l = new JRadioButtonMenuItem(Messages.linear);
				linear_l.addItemListener(viewer.windowLevelListener);
				viewer.activeImagePanel.setWindowItem(linear_l);
			}

			popupMenu.add(linear_l);
			lg.add(linear_l);

			if (sig_l == null) {
				sig_l = new JRadioButtonMenuItem(Messages.sigmoidal);
				sig_l.addItemListener(viewer.windowLevelListener);
				viewer.activeImagePanel.setFitItem(sig_l);
			}

			popupMenu.add(sig_l);
			lg.add(sig_l);

			if (ltype_l == null) {
				ltype_l = new JRadioButtonMenuItem(Messages.level_area);
				ltype_l.addItemListener(viewer.windowLevelListener);
				viewer.activeImagePanel.setOriginalItem(ltype_l);
			}

			popupMenu.add(ltype_l);
			lg.add(ltype_l);

			if (!lutItems.isEmpty()) {
				popupMenu.add(viewer.menu);
			}

			popupMenu.add(new CustomWindowLevelAction(this, Messages.custom));
		} else if (!lutItems.isEmpty()) {
			popupMenu.add(viewer.menu);
		}

		// When nothing is selected yet, the first LUT item is chosen and its name is recorded on
		// the panel. Failing that, linear is chosen, and that item exists only for monochrome
		// images.
		if (lg.getSelection() == null) {
			if (!lutItems.isEmpty()) {
				JRadioButtonMenuItem f = lutItems.get(0);
				f.setSelected(true);
				viewer.menu.setText("<html><body><b>" + Messages.dicom_lut + "</b></body></html>");
				viewer.activeImagePanel.setLutName(f.getText());
			} else if (linear_l != null) {
				linear_l.setSelected(true);
			}
		}

		Series chartViewPanel = viewer.activeImagePanel.getCurrentSeries();
		if (chartViewPanel != null) {

			List ks = Collections.emptyList();
			ShortcutKeys.buildKeyStrokeMap(ks);

			if (!viewer.dicomLutOnly) {
				popupMenu.addSeparator();
			}

			// The one "windowLevelAuto" action is reused with its callback swapped: LUT reset and
			// reload when LUTs exist, linear reset for monochrome images without LUTs, and VOI
			// re-enable otherwise.
			DelegatingAction action;
			if (!lutItems.isEmpty()) {
				action = (DelegatingAction) viewer.delegatingActions.get("windowLevelAuto");
				action.putValue("Name", Messages.auto);
				action.setCallback(new LutChangeCallback(this));

				popupMenu.add(action);
			} else if (!viewer.dicomLutOnly) {
				action = (DelegatingAction) viewer.delegatingActions.get("windowLevelAuto");
				action.putValue("Name", Messages.auto);
				action.setCallback(new AutoWindowLevelCallback(this));

				popupMenu.add(action);
			} else {
				action = (DelegatingAction) viewer.delegatingActions.get("windowLevelAuto");
				action.putValue("Name", Messages.auto);
				action.setCallback(new ResetLutCallback(this));

				popupMenu.add(action);
			}

			// One counter runs across the image values and the presets. For example, centers [40,
			// 400], widths [400, 1500] and no explanations give "<original label> (W: 400 L: 40 )"
			// at index 1 and the second pair at index 2, so presets start at 3.
			if (!viewer.dicomLutOnly) {
				int ind = 0;
				DicomImage image = viewer.activeImagePanel.getImage();
				String[] levels = image.getWindowCenterValues();
				if (levels != null && levels.length > 0) {
					String[] widths = image.getWindowWidthValues();
					// Items come from the image only when there are at least as many widths as
					// centers; otherwise none are added from the image.
					if (widths != null && widths.length >= levels.length) {
						String[] names = image.getWindowExplanations();
						if (names != null && names.length >= levels.length) {
							for (int i = 0; i < levels.length; i++) {
								ind++;
								DicomViewerFrame.addWindowLevelItem(viewer, popupMenu, names[i], levels[i], widths[i], ind);
							}
						} else {
							for (int i = 0; i < levels.length; i++) {
								String name = String.format("%s (W: %s L: %s )", Messages.windowLevelOriginal,
										widths[i], levels[i]);
								ind++;
								DicomViewerFrame.addWindowLevelItem(viewer, popupMenu, name, levels[i], widths[i], ind);
							}
						}
					}
				}
				// Any failure while reading the modality presets is logged, and items already
				// added stay in the popup.
				try {
					ModalityConfig mconfig = DicomViewer.getModalityConfig().getConfig();
					Modality mod = mconfig.getModality(chartViewPanel.getModality());
					if (mod != null) {
						List<WindowLevelPreset> presets = mod.getWindowLevelPresets();
						for (WindowLevelPreset preset : presets) {
							ind++;
							DicomViewerFrame.addWindowLevelPresetItem(viewer, popupMenu, preset, ind);
						}
					}
				} catch (Exception ex) {
					DicomViewerFrame.LOG.error(ex.getMessage(), ex);
				}
			}
		}
	}
}
