package cn.brirovia.applock.model;

/**
 * Holds a locked app's package name (its label) together with a rank.
 */
public class AppLabel {

	private String label;

	private int rank;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
