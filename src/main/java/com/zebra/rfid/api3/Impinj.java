package com.zebra.rfid.api3;

/**
 * Holds the TagAccess passed at construction and a filter reference. enabled starts false, and
 * nothing in this class changes mode or enabled.
 */
class Impinj {
	TagAccess tagAccess;
	int mode;
	LibraryParams filter;
	boolean enabled = false;
	
	/**
	 * Inner, non-static class. Creating one needs an Impinj instance, for example impinj.new
	 * QTWriteAccessParams().
	 */
	public class QTWriteAccessParams {
		private long accessPassword;
		boolean qtPersist;
		/**
		 * Public field that is also reachable through the getter and setter. Both paths read and
		 * write the same value.
		 */
		public short m_QTControlData;

		/**
		 * Default Parameter for QT Write
		 */
		public QTWriteAccessParams()
		{
			accessPassword = 0;
			qtPersist = false;
			m_QTControlData = 0;
		}

		/**
		 * Access password for operation
		 * @return Access password for operation
		 */
		public long getAccessPassword() {
			return accessPassword;
		}

		/**
		 * Access password for operation
		 * @param m_nAccessPassword Access password for operation
		 */
		public void setAccessPassword(long m_nAccessPassword) {
			this.accessPassword = m_nAccessPassword;
		}

		/**
		 * Special flag for QT operation
		 * @return Special flag for QT operation
		 */
		public boolean isQTPersist() {
			return qtPersist;
		}

		/**
		 * Special flag for QT operation
		 * @param QTPersist Special flag for QT operation
		 */
		public void setQTPersist(boolean QTPersist) {
			this.qtPersist = QTPersist;
		}

		/**
		 * QT control data
		 * @return QT control data
		 */
		public short getQTControlData() {
			return m_QTControlData;
		}

		/**
		 * QT control data
		 * @param m_QTControlData QT control data
		 */
		public void setQTControlData(short m_QTControlData) {
			this.m_QTControlData = m_QTControlData;
		}
	}
	
	public class QTReadAccessParams {
		private long accessPassword;

		/**
		 * Default Parameter for QT Read
		 */
		public QTReadAccessParams()
		{
			accessPassword = 0;
		}

		/**
		 * Access password for operation
		 * @return Access password for operation
		 */
		public long getAccessPassword() {
			return accessPassword;
		}

		/**
		 * Access password for operation
		 * @param m_nAccessPassword Access password for operation
		 */
		public void setAccessPassword(long m_nAccessPassword) {
			this.accessPassword = m_nAccessPassword;
		}
		
	}
	public Impinj(TagAccess tagAccess)
	{
		this.tagAccess = tagAccess;
	}

	/**
	 * Sets the filter used for tag selection.
	 * @param aFilter Filter for tag selection
	 */
	public void setFilter(LibraryParams aFilter) {
		// Stores the reference itself, so later changes to aFilter by the caller are seen here.
		// null clears the filter.
		this.filter = aFilter;
	}
}
