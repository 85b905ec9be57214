/*
 * Holds an action's name, icon and description, which only the three-argument constructor sets;
 * the no-argument constructor leaves all three null.
 */
package pl.rentazo.netraad.diagraad.action;

public final class ActionDescriptor {
	
	private String name;
	
	private String icon;
	
	private String description;
	
	public ActionDescriptor() {}
	
	/**
	 * The action argument becomes the name that getName and toString report.
	 */
	public ActionDescriptor(String action, String icon, String description)
	{
		this.name = action;
		this.icon = icon;
		this.description = description;
	}
	
	public String getName() { return name; }

	public String getIcon() { return icon; }

	public String getDescription() { return description; }
	
	@Override
	public String toString()
	{
		return String.format("ActionDescr {name: %s, icon: %s, descr: %s}", name, icon, description);
	}
}
