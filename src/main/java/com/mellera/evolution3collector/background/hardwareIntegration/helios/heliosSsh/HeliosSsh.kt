/*
 * Reads and deletes text files on a remote machine over SSH through the JSch library, building
 * each command for either Windows cmd.exe or a Unix shell depending on windowsSSH. restart must
 * run before any command method, because it creates and connects the single shared session that
 * every command opens an exec channel on. Each command goes through runSShCommand, which returns
 * the captured standard output or null on failure. Callers treat that null as a skip, an empty
 * result, zero or false. getCollectionList turns each listed D*.txt file into a
 * HeliosCollectionFile holding the file's raw content and a parsed Collection.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh

import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import java.io.ByteArrayOutputStream
import java.util.Properties
import kotlinx.coroutines.delay
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class HeliosSsh (private var ip: String, private var port: Int,private val filePath:String, private val user:String,private val password:String,private  val windowsSSH:Boolean ) :
    IHeliosSsh {
    /**
     * Set to true in restart's finally block whether or not connect succeeded, so it records that
     * a connect was attempted, not that one worked.
     */
    var initilized = false
    private var session: Session? = null
    /**
     * Builds a new session from the constructor credentials without connecting it. The config
     * turns off host key checking, so connect does not look for a known-hosts entry.
     */
    private fun createSession() {
        val jsch = JSch()
        session = jsch.getSession(user, ip, port)
        session!!.setPassword(password)
        val config = Properties()
        config["StrictHostKeyChecking"] = "no"
        session!!.setConfig(config)
    }

    override fun shutDown() {
        session?.disconnect()
    }

    override fun isConnected(): Boolean {
      return   session?.isConnected ?: false
    }

    /**
     * Drops any old session, logging and ignoring a failed disconnect, then builds and connects a
     * new one. Returns true only when connect does not throw.
     */
    override fun restart(): Boolean {
        try {

            if(session != null) {
                try {
                    session?.disconnect()
                }catch (e:Exception){
                    error(e)
                }
            }
            createSession()
            session!!.connect()
            return true
        }catch (e:Exception){
            error(e)
        }finally {
            initilized = true
        }
        return false
    }

    /**
     * A null result, meaning the command threw, gives false, and so does blank output from echo.
     */
    override suspend   fun checkConnection(): Boolean {
        try {
            var command = "echo Test"
            if (windowsSSH){
                 command = "cmd.exe /C $command"
            }
            val output = runSShCommand(command) ?: return false
            return output.isNotBlank()
        }catch (e:Exception){
            error(e)
        }
        return false
    }

    /**
     * Does nothing unless the session is connected. Windows dir /b prints bare names, so del has
     * to join each name to path. Unix ls with a glob prints full paths, so rm takes each item as
     * printed. A delete that returns null skips both the counter and the log line for that item.
     */
    override suspend fun clearFolder(path: String) {
        if (!isConnected()) return
        try {
            var command = ""
            if (windowsSSH){
                 command = "cmd.exe /C dir $path\\*.txt $path\\*.jpg /b"
            }else {
                 command = "ls $path/*.txt"
            }
            val commandOutput = runSShCommand(command) ?: ""
            val fileNameCoupleList = commandOutput.split("\n").filter {
                it.isNotBlank()
            }
            for (item in fileNameCoupleList) {
                try {
                    if (windowsSSH){
                        runSShCommand("cmd.exe /C del $path\\$item") ?: continue
                    }else {
                        runSShCommand("rm $item") ?: continue
                    }
                    HeliosRowCounter.increment()
                    info("Deleted $item")
                }catch (e:Exception){
                    error(e)
                }
            }
        }catch (error:Exception){
            error(error)
        }
    }

    /**
     * Counts the non-blank output lines, so three matching D*.txt names give 3. A null result or
     * an exception gives 0.
     */
    override suspend fun getFilesCountInHeliosDirectory(directoryPath:String): Int {
        try {
            var command = ""
            if (windowsSSH) {
                command = "cmd.exe /C dir $directoryPath\\D*.txt /b"
            } else {
                command = "ls -A1d $directoryPath/D*.txt"
            }
            val result = runSShCommand(command) ?: return 0
            var trimmed = result.trim()
            val words = trimmed.lines().filter { it.isNotBlank() }
            return words.size
        }catch (e:Exception){
            error(e)
        }
        return 0
    }

    /**
     * Reads at most heliosSize files: on Unix head -n trims the listing, and on Windows take keeps
     * the first heliosSize names after prefixing filePath. For example, heliosSize 2 with five
     * files yields two entries. A failed listing returns an empty list, a thrown exception returns
     * null, and a file whose read returns null is left out.
     */
    override suspend fun getCollectionList(heliosSize:Int): ArrayList<HeliosCollectionFile>? {
        val result = ArrayList<HeliosCollectionFile>()
        try {

            val commandOutput =  if (windowsSSH) {
                runSShCommand("cmd.exe /C dir $filePath\\D*.txt /b")
            }else {
                runSShCommand("ls -A1d $filePath/D*.txt | head -n $heliosSize")
            }  ?: return result

            val fileNameCoupleList = if (windowsSSH) {
                commandOutput.split("\r\n").filter { it.isNotBlank() }.map { "$filePath\\$it" }.take(heliosSize)
            }else {
                commandOutput.split("\n")
            }
            for (fileName in fileNameCoupleList.filter {
                it.isNotBlank()
            }) {
                val file = HeliosCollectionFile()
                file.fileName = fileName
                val rawData = if (windowsSSH) runSShCommand("cmd.exe /C type $fileName") ?: continue else runSShCommand("cat $fileName") ?: continue

                file.rawData = rawData
                file.collection = Collection.createFromHeliosFileContent(
                   rawData, fileName,windowsSSH
                )
                result.add(file)
            }
            return result
        } catch (error: Exception) {
            error(error)
        }
        return null
    }

    /**
     * Opens a new exec channel on the shared session for each command, so restart must have run
     * first. Otherwise the !! throws, which is caught and gives null. The polling loop uses delay,
     * so the coroutine suspends instead of blocking its thread, and only standard output is
     * collected.
     */
    private suspend fun runSShCommand(cmd: String): String? {
        var channel :ChannelExec?= null
        try {
            channel = session!!.openChannel("exec") as ChannelExec

            val responseStream = ByteArrayOutputStream()
            channel.setOutputStream(responseStream)
            channel.setCommand(cmd)
            channel.connect(30000)
            val waitingStart = System.currentTimeMillis()
            // wait up to 30 seconds for the command to finish, then take whatever output there is
            while (!channel.isClosed && System.currentTimeMillis() - waitingStart < 30000) {
                delay(10)
            }

            val response = responseStream.toString()
            return response
        } catch (t: Exception) {
            error(t)
            return null
        }
        finally {
            // A channel that never got assigned stays null, so only a channel that was opened and
            // is still connected gets disconnected here.
            if (channel!= null && channel.isConnected){
                channel.disconnect()
            }
        }
    }

    /**
     * On Unix, rm receives the first path that find prints for fileName. The command's output is
     * ignored, and success is judged by a follow-up existence check instead.
     */
    override suspend fun removeSingleFile(fileName: String): Boolean {
        try {
            var command = ""
            if (windowsSSH) {
                command = "cmd.exe /C  del $fileName"
            }else {
                 command = "rm $(" +
                        " find $fileName -print | head -n 1" +
                        ")"
            }
            runSShCommand(command)
            return !heliosFileExists(fileName)
        }catch (e:Exception){
            error(e)
        }
        return false
    }

    /**
     * Only the Windows form puts quotes around the name. Any result other than exactly 1,
     * including a failed command, gives false.
     */
    override suspend fun heliosFileExists(fileName: String): Boolean{
        try {
            var command = ""
            if (windowsSSH){
                command = "cmd.exe /C IF EXIST \"$fileName\" (echo 1) ELSE (echo 0)"
            }else {
                command = "if [ -e " + fileName + " ]; then echo 1; else echo 0; fi"
            }
            // the command prints 1 when the file exists and 0 otherwise
            val result = runSShCommand(command)?.trim() == "1"
            return result
        }catch (e:Exception){
            error(e)
        }
        return false
    }

}
