/*
 * Holds the four patterns that selectPatients takes. Each field is matched with LIKE, so a field
 * set to "%" matches any stored value, including the empty strings fromDicomObject stores for
 * absent tags.
 */
package pl.rentazo.netraad.diagraad.db.model;

/**
 * LIKE patterns for the patient search; "%" matches any value.
 */
public class PatientSearchCriteria
{
    /**
     * Each field holds a pattern, not an exact value, and a null here is passed to the mapper
     * unchanged.
     */
    private String id;
    private String name;
    private String birthDate;
    private String sex;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }
}
