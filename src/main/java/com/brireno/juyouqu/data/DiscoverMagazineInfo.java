/*
 * Serializable discovery page model that pairs a list of hot magazine groups with one themed
 * magazine list, each kept in private fields behind getters and setters. Both nested classes are
 * inner rather than static, so each instance is tied to an enclosing DiscoverMagazineInfo, and
 * code outside must create them through one.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class DiscoverMagazineInfo implements Serializable {

	private HotMagazine[] hotMagazineList;
	private ThemeMagazine themeMagazine;

	public HotMagazine[] getHotMagazineList() {
		return hotMagazineList;
	}

	public void setHotMagazineList(HotMagazine[] hotMagazineList) {
		this.hotMagazineList = hotMagazineList;
	}

	public ThemeMagazine getThemeMagazine() {
		return themeMagazine;
	}

	public void setThemeMagazine(ThemeMagazine themeMagazine) {
		this.themeMagazine = themeMagazine;
	}

	/**
	 * One hot group: category id cid, its name in cName, a magazine count and the magazines
	 * themselves.
	 */
	public class HotMagazine {
		private int cid;
		private String cName;
		private int magazineCount;
		private MagazineInfo[] magazineList;

		public MagazineInfo[] getMagazineList() {
			return magazineList;
		}

		public void setMagazineList(MagazineInfo[] magazineList) {
			this.magazineList = magazineList;
		}

		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public String getcName() {
			return cName;
		}

		public void setcName(String cName) {
			this.cName = cName;
		}

		/**
		 * magazineCount is not derived from magazineList; the two are set separately.
		 */
		public int getMagazineCount() {
			return magazineCount;
		}

		public void setMagazineCount(int magazineCount) {
			this.magazineCount = magazineCount;
		}
		
	}

	/**
	 * Titled list of magazines; both fields start null until set.
	 */
	public class ThemeMagazine {
		private String title;
		private MagazineInfo[] magazineList;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public MagazineInfo[] getMagazineList() {
			return magazineList;
		}

		public void setMagazineList(MagazineInfo[] magazineList) {
			this.magazineList = magazineList;
		}
		
	}
}
