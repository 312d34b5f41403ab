package com.zebra.rfid.api3;

/*! @brief AntennaConfig Stores the configuration for 
 *         Antenna Configuration parameters for setting.
 * 
 * AntennaConfig Class stores the AntennaConfiguration
 */
public class AntennaConfig
{

	/** \cond HIDDEN_SYMBOLS */
	private int antennaId;
	private PreFilters prefilterList;
	private Antennas.AntennaRfConfig antennaRfConfig;
	private Antennas.SingulationControl singulationControl;
	/** \endcond */

	/**
	 * Constructor with antenna id only
	 */
	public AntennaConfig(int antennaId)
	{
		// This starts with an empty prefilter list, while the RF config and singulation control
		// stay null.
		this.antennaId = antennaId;
		prefilterList = new PreFilters();
		singulationControl = null;
		antennaRfConfig = null;
	}

	/**
	 * Constructor
	 *
	 * @param antennaId Antenna Id for the antenna
	 * @param preFilters List of Prefilters to be used
	 * @param antennaRfConfig Configuration object from Antennas class
	 * @param singulationControl Control parameters for slots
	 * @throws InvalidUsageException InvalidUsageException
	 * @throws OperationFailureException OperationFailureException
	 */
	public AntennaConfig(int antennaId, PreFilters preFilters, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl) throws InvalidUsageException, OperationFailureException
	{
		this.antennaId = antennaId;
		this.prefilterList = new PreFilters();
		Antennas objAntennas = new Antennas(0, this.antennaId);
		if (preFilters != null)
		{
			// The prefilters are copied one by one into a new list, so later adds or removals on
			// the caller's list do not affect this config. The filter objects themselves are
			// shared.
			for (int i = 0; i < preFilters.length(); i++)
				this.prefilterList.add(preFilters.getPreFilter(i));

		}
		if (singulationControl != null)
		{
			this.singulationControl = objAntennas.new SingulationControl();
			// The caller's object is stored by reference, not copied, so later changes to it show
			// up here.
			this.singulationControl = singulationControl;
		}
		else
		{
			this.singulationControl = null;
		}

		if (antennaRfConfig != null)
		{
			this.antennaRfConfig = objAntennas.new AntennaRfConfig();
			// The caller's object is stored by reference, not copied, so later changes to it show
			// up here.
			this.antennaRfConfig = antennaRfConfig;
		}
		else
		{
			this.antennaRfConfig = null;
		}
	}

	/**
	 * @return the prefilterList
	 */
	public PreFilters getPrefilterList()
	{
		return prefilterList;
	}

	/**
	 * @param prefilterList the prefilterList to set
	 */
	public void setPrefilterList(PreFilters prefilterList)
	{
		// Unlike the constructor, this setter stores the caller's list itself rather than a copy.
		this.prefilterList = prefilterList;
	}

	/**
	 * @return the antennaId
	 */
	public int getAntennaId()
	{
		return antennaId;
	}

	/**
	 * @param antennaId the antennaId to set
	 */
	public void setAntennaId(int antennaId)
	{
		this.antennaId = antennaId;
	}

	/**
	 * @return the antennaRfConfig
	 */
	public Antennas.AntennaRfConfig getAntennaRfConfig()
	{
		return antennaRfConfig;
	}

	/**
	 * @param antennaRfConfig the antennaRfConfig to set
	 */
	public void setAntennaRfConfig(Antennas.AntennaRfConfig antennaRfConfig)
	{
		this.antennaRfConfig = antennaRfConfig;
	}

	/**
	 * @return the singulationControl
	 */
	public Antennas.SingulationControl getSingulationControl()
	{
		return singulationControl;
	}

	/**
	 * @param singulationControl the singulationControl to set
	 */
	public void setSingulationControl(Antennas.SingulationControl singulationControl)
	{
		this.singulationControl = singulationControl;
	}

}

/* End AntennaConfig.java */
