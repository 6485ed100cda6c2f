/*
 * Models the logged-in user and derives from rid which role is active and which class id the
 * screens should use. The role, child and class lists come with the object. The default child,
 * class and role and the festival activity list are set locally and marked transient, so they are
 * not part of the serialized form. getCurDepid reads the default class for school staff and the
 * default child's class for parents.
 */
package com.evladex.ding.dong.school.entry;

import com.evladex.ding.dong.school.activity.fragment.FestivalActive;

import java.util.List;

/**
 * 登录用户，由登录接口的json生成；默认孩子、班级、角色是本地的选择
 */
public class User {
	public enum UserRole {
		Parent, Teacher, Principal
	}

	private String userid;
	private String sname;
	private String phone;
	/** 当前角色：1家长 2老师 3校长 */
	private int rid;
	private String rname;
	private List<Role> roles;
	private List<Children> children;
	private List<Class> classes;
	private transient Children defaultChild;
	private transient Class defaultClass;
	private transient Role defaultRole;
	private transient List<FestivalActive> activeList;

	public UserRole getUserRole() {
		// rid 1 gives Parent and rid 2 gives Teacher; every other value, including 0 and 3, falls
		// through to Principal.
		switch (rid) {
		case 1:
			return UserRole.Parent;
		case 2:
			return UserRole.Teacher;
		default:
			return UserRole.Principal;
		}
	}

	/**
	 * 校长或老师
	 */
	public boolean isSchoolPeople() {
		return getUserRole() != UserRole.Parent;
	}

	/**
	 * 当前班级：老师、校长为默认班级，家长为默认孩子的班级；没有时为null
	 */
	public String getCurDepid() {
		// For example, a teacher with classes [A, B] who has chosen none gets A's depid, and a
		// parent with no children gets null.
		if (isSchoolPeople()) {
			return getDefaultClass() == null ? null : getDefaultClass().getDepid();
		}
		return getDefaultChild() == null ? null : getDefaultChild().getDepid();
	}

	public String getRoleString() {
		return rname;
	}

	public String getUserid() {
		return userid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getPhone() {
		return phone;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public List<Children> getChildren() {
		return children;
	}

	public void setChildren(List<Children> children) {
		this.children = children;
	}

	public List<Class> getClasses() {
		return classes;
	}

	/** 没有选过时为第一个孩子 */
	public Children getDefaultChild() {
		// Once the first child is chosen it is stored, so later calls keep it even after
		// setChildren replaces the list; a null or empty list leaves it null.
		if (defaultChild == null && children != null && !children.isEmpty()) {
			defaultChild = children.get(0);
		}
		return defaultChild;
	}

	public void setDefaultChild(Children defaultChild) {
		this.defaultChild = defaultChild;
	}

	/** 没有选过时为第一个班级 */
	public Class getDefaultClass() {
		if (defaultClass == null && classes != null && !classes.isEmpty()) {
			defaultClass = classes.get(0);
		}
		return defaultClass;
	}

	public void setDefaultClass(Class defaultClass) {
		this.defaultClass = defaultClass;
	}

	/**
	 * Unlike the child and class defaults, this one has no fallback and stays null until it is
	 * set.
	 */
	public Role getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(Role defaultRole) {
		this.defaultRole = defaultRole;
	}

	public void setActiveList(List<FestivalActive> activeList) {
		this.activeList = activeList;
	}
}
