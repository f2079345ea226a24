/*
 * A fluent holder for a query's record data, type and operation, which ActivityHelper reads
 * through the getters. Each setter returns the same builder, so calls chain. setData and setAction
 * are second names for setObject and setOperation, and a field left unset stays null.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject

/**
 * Describes one query for ActivityHelper: which kind of record, which operation and which data.
 */
class QueryBuilder {
    var dataObject: DataObject? = null
        private set
    var type: Constant.TYPE? = null
        private set
    var operation: Constant.DB? = null
        private set

    fun setObject(dataObject: DataObject?): QueryBuilder {
        this.dataObject = dataObject
        return this
    }

    fun setData(dataObject: DataObject?) = setObject(dataObject)

    fun setType(type: Constant.TYPE?): QueryBuilder {
        this.type = type
        return this
    }

    fun setOperation(operation: Constant.DB?): QueryBuilder {
        this.operation = operation
        return this
    }

    fun setAction(operation: Constant.DB?) = setOperation(operation)
}
